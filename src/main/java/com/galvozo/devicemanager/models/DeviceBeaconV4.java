/*
 * Decodes a beacon holding the XOR-masked Bluetooth address, then a connection state taken from
 * bits 2 and 3 of a flags byte or, for product 6, from a substitute value.
 */
package com.galvozo.devicemanager.models;

import com.galvozo.utils.BluetoothUtils;

public class DeviceBeaconV4 extends EarbudsBeacon {
    public static final int BEACON_DATA_LENGTH13 = 13;
    public static final int BEACON_DATA_LENGTH = 27;

    public DeviceBeaconV4(byte[] data) {
        super(data);

        int addrLen = 6;
        byte[] mac = new byte[addrLen];
        this.byteBuffer.get(mac);
        deobfuscateBtAddress(mac);
        this.mBtAddress = BluetoothUtils.getAddressStringFromByte(mac);

        int value = 1;
        // Product 6 reads no flags byte: value stays 1 (state 0), or becomes 4 (state 1) when
        // data[0] exceeds 1.
        if (getProductId() == 6) {
            if (data[0] > 1) {
                value = 4;
            }
        } else {
            value = this.byteBuffer.get();
        }

        // 2 bits: bit 2 and bit 3
        this.connectionState = (value >> 2) & 0x3;
    }

    private void deobfuscateBtAddress(byte[] mac) {
        // XOR each byte of the advertised address with 0xAD
        for (int i = 0; i < mac.length; i++) {
            mac[i] = (byte) (mac[i] ^ 0xAD);
        }
    }
}
