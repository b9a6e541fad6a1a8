package com.galvozo.devicemanager.cmd.payloadhandler;

/** A one-byte value (ANC mode, work mode). */
public class BytePayloadHandler implements PayloadHandler<Byte> {

    @Override
    public Byte handle(byte[] value) {
        return value.length < 1 ? null : value[0];
    }
}
