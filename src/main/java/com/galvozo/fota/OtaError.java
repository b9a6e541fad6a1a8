/*
 * Keeps the codes as int constants for direct comparison.
 */
package com.galvozo.fota;

/** Error codes reported by the device during FOTA
 */
public class OtaError {
    public static final int ERROR_CODE_SAME_FIRMWARE = 0x01;
    public static final int ERROR_CODE_KEY_MISMATCH = 0x02;
    public static final int ERROR_CODE_CRC_ERROR = 0x0B;
    public static final int ERROR_CODE_WRONG_SEQ_NUM = 0x40;
    public static final int ERROR_CODE_WRONG_DATA_LEN = 0x41;
    /**
     * Read as a signed byte, 0x80 is -128, so mask with 0xFF before comparing.
     */
    public static final int ERROR_CODE_TWS_DISCONNECTED = 0x80;
}
