/*
 * Reads a 4-byte little-endian value as a signed int, or null when fewer than 4 bytes arrive.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

/** A 4-byte little-endian number (the firmware version). */
public class IntPayloadHandler implements PayloadHandler<Integer> {

    @Override
    public Integer handle(byte[] value) {
        if (value.length < 4) {
            return null;
        }
        // For example, 03 02 01 00 gives 0x00010203.
        return (value[0] & 0xFF) | ((value[1] & 0xFF) << 8) | ((value[2] & 0xFF) << 16) | ((value[3] & 0xFF) << 24);
    }
}
