package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

/** Equaliser: payload = EQ type, band count, one signed gain (dB) a band. */
public class EqRequest extends Request {

    private EqRequest(byte[] payload) {
        super(Command.EQ, payload);
    }

    public static EqRequest PresetEqRequest(byte eqType, byte[] gains) {
        byte[] payload = new byte[2 + gains.length];
        payload[0] = eqType;
        payload[1] = (byte) gains.length;
        System.arraycopy(gains, 0, payload, 2, gains.length);
        return new EqRequest(payload);
    }
}
