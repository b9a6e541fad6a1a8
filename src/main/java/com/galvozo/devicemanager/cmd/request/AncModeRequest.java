/*
 * Builds the ANC_MODE request, whose payload is the single mode byte passed in.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

/** Noise cancelling: 0 off, 1 on, 2 transparency. */
public class AncModeRequest extends Request {

    public AncModeRequest(byte mode) {
        super(Command.ANC_MODE, new byte[]{mode});
    }
}
