/*
 * Sends FACTORY_RESET with an empty payload, because Request turns null into an empty array.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

public class FactoryResetRequest extends Request {

    public FactoryResetRequest() {
        super(Command.FACTORY_RESET, null);
    }
}
