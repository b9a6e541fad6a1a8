package com.galvozo.devicemanager.cmd;

import java.util.Arrays;

/** A command to the earbuds: its command code and payload (see DeviceCommManager for the frame). */
public class Request {

    private final byte mCommand;
    private final byte[] mPayload;

    public Request(byte command, byte[] payload) {
        mCommand = command;
        mPayload = payload != null ? payload : new byte[0];
    }

    public byte getCommand() {
        return mCommand;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + (mCommand & 0xFF) + ", payload=" + Arrays.toString(mPayload) + '}';
    }
}
