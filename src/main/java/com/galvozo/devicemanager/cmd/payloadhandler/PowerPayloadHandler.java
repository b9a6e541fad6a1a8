/*
 * Builds a DevicePower from the first two bytes, left then right, read unsigned; a shorter value
 * gives null.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import com.galvozo.devicemanager.models.DevicePower;

/** Left and right battery percent. */
public class PowerPayloadHandler implements PayloadHandler<DevicePower> {

    @Override
    public DevicePower handle(byte[] value) {
        return value.length < 2 ? null : new DevicePower(value[0] & 0xFF, value[1] & 0xFF);
    }
}
