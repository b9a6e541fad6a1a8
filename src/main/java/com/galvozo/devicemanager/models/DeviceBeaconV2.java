/*
 * Decodes an earbuds beacon from the superclass's buffer: a six-byte Bluetooth address unmasked by
 * XOR, a flag byte, then a three-byte brand id.
 */
package com.galvozo.devicemanager.models;

import com.galvozo.utils.BluetoothUtils;
import com.galvozo.utils.ParserUtils;

public class DeviceBeaconV2 extends EarbudsBeacon {
    public static final int BEACON_DATA_LENGTH = 13;

    public DeviceBeaconV2(byte[] data) {
        super(data);

        int addrLen = 6;
        byte[] mac = new byte[addrLen];

        // Each get advances the shared buffer, so the read order matters; the brandId reads run
        // left to right, so bytes 01 02 03 give 0x030201.
        this.byteBuffer.get(mac);
        deobfuscateBtAddress(mac);
        this.mBtAddress = BluetoothUtils.getAddressStringFromByte(mac);

        // Example: 0x0D sets needAuth, gives connectionState 3 and leaves useCustomSppUuid false.
        byte byte8 = this.byteBuffer.get();
        this.needAuth = ParserUtils.getBitValue(byte8, 0) == 1;
        // 2 bits: bit 2 and bit 3
        this.connectionState = (byte8 >> 2) & 0x3;
        // 1 bit: bit 4
        this.useCustomSppUuid = ParserUtils.getBitValue(byte8, 4) == 1;

        // 3 bytes, little-endian
        this.brandId = (this.byteBuffer.get() & 0xFF) | ((this.byteBuffer.get() & 0xFF) << 8) | ((this.byteBuffer.get() & 0xFF) << 16);
    }

    private void deobfuscateBtAddress(byte[] mac) {
        // XOR each byte of the advertised address with 0xAD
        for (int i = 0; i < mac.length; i++) {
            mac[i] = (byte) (mac[i] ^ 0xAD);
        }
    }
}
