package com.galvozo.devicemanager.cmd.payloadhandler;

/** The max packet size: 2 bytes, little-endian. */
public class MtuPayloadHandler implements PayloadHandler<Integer> {

    @Override
    public Integer handle(byte[] value) {
        return value.length < 2 ? null : (value[0] & 0xFF) | ((value[1] & 0xFF) << 8);
    }
}
