package com.galvozo.devicemanager.cmd.payloadhandler;

/** A flag (the TWS link): 1 true, 0 false. */
public class BooleanPayloadHandler implements PayloadHandler<Boolean> {

    @Override
    public Boolean handle(byte[] value) {
        return value.length < 1 ? null : value[0] != 0;
    }
}
