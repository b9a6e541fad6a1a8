/*
 * Builds the WORK_MODE request, whose payload is the single mode byte passed in, unchecked.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

/** Work mode: 0 normal, 1 game (low latency). */
public class WorkModeRequest extends Request {

    public WorkModeRequest(byte mode) {
        super(Command.WORK_MODE, new byte[]{mode});
    }
}
