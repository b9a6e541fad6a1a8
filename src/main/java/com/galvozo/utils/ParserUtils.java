package com.galvozo.utils;

public final class ParserUtils {

    private ParserUtils() {}

    /** The bit at {@code index} (0 the lowest) of {@code value}: 0 or 1. */
    public static int getBitValue(byte value, int index) {
        return (value >> index) & 0x1;
    }
}
