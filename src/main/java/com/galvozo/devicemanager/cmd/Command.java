package com.galvozo.devicemanager.cmd;

/** Command codes of the frames (see DeviceCommManager). */
public final class Command {

    private Command() {}

    /** Request: info types to read; response and notification: TLV list of infos. */
    public static final byte DEVICE_INFO = 0x01;
    public static final byte ANC_MODE = 0x10;
    public static final byte WORK_MODE = 0x11;
    public static final byte EQ = 0x12;
    public static final byte KEY = 0x13;
    public static final byte FACTORY_RESET = 0x14;
    public static final byte OTA_INFO = (byte) 0xA0;
    public static final byte OTA_START = (byte) 0xA1;
    public static final byte OTA_DATA = (byte) 0xA2;
    /** Notification: OTA state changes. */
    public static final byte OTA_STATE = (byte) 0xA3;
    public static final byte OTA_CANCEL = (byte) 0xA4;
}
