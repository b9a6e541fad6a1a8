package com.galvozo.utils;

import java.util.Locale;

public final class BluetoothUtils {

    private BluetoothUtils() {}

    /**
     * @param address 6 bytes, most significant first
     * @return the address as Android writes it, "AA:BB:CC:DD:EE:FF"
     */
    public static String getAddressStringFromByte(byte[] address) {
        StringBuilder builder = new StringBuilder(17);
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(String.format(Locale.US, "%02X", address[i] & 0xFF));
        }
        return builder.toString();
    }
}
