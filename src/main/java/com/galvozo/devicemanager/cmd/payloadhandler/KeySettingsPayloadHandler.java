/*
 * Reads key settings as a map from key id to function, both unsigned, in the order received.
 */
package com.galvozo.devicemanager.cmd.payloadhandler;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pairs of key id and function. */
public class KeySettingsPayloadHandler implements PayloadHandler<Map<Integer, Integer>> {

    @Override
    public Map<Integer, Integer> handle(byte[] value) {
        Map<Integer, Integer> keys = new LinkedHashMap<>();
        // An odd trailing byte is ignored, and a repeated key id keeps its last function.
        for (int i = 0; i + 1 < value.length; i += 2) {
            keys.put(value[i] & 0xFF, value[i + 1] & 0xFF);
        }
        return keys;
    }
}
