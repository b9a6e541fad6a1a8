/*
 * Holds shared FOTA size defaults and limits as compile-time constants.
 */
package com.galvozo.fota;

class OtaConstants {
    /** Private constructor, prevent instantiation */
    private OtaConstants() {}

    /* Default ATT MTU */
    public static final int DEFAULT_MTU_SIZE = 23;

    /**
     * Largest ATT MTU a Bluetooth LE link can negotiate.
     */
    public static final int MAX_MTU_SIZE = 517;

    public static final int UNDEFINED_BLOCK_SIZE = -1;
    public static final int DEFAULT_PACKET_SIZE = 240;
    public static final int DEFAULT_BLOCK_SIZE = 4096;
}
