package com.galvozo.devicemanager.cmd;

/** Types of the device infos (the T of the TLVs of a DEVICE_INFO frame). */
public final class InfoType {

    private InfoType() {}

    /** 2 bytes LE: the largest frame the earbuds take */
    public static final byte MTU = (byte) 0xFF;
    /** left, right: battery percent, 0 when that side is away */
    public static final byte POWER = 0x01;
    /** 4 bytes LE: 0x00MMmmpp */
    public static final byte FIRMWARE_VERSION = 0x02;
    public static final byte ANC_MODE = 0x03;
    public static final byte WORK_MODE = 0x04;
    /** pairs of key id (1..8), function */
    public static final byte KEY_SETTINGS = 0x05;
    /** 1 when the two earbuds are linked */
    public static final byte TWS_CONNECTED = 0x06;
}
