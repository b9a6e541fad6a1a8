/*
 * Decodes a short beacon that carries only the Bluetooth address, read as six bytes from the
 * superclass's buffer and unmasked before formatting.
 */
package com.galvozo.devicemanager.models;

import com.galvozo.utils.BluetoothUtils;

public class DeviceBeaconV3 extends EarbudsBeacon {
    public static final int BEACON_DATA_LENGTH = 8;

    public DeviceBeaconV3(byte[] data) {
        super(data);

        int addrLen = 6;
        byte[] mac = new byte[addrLen];

        this.byteBuffer.get(mac);
        deobfuscateBtAddress(mac);
        this.mBtAddress = BluetoothUtils.getAddressStringFromByte(mac);
    }

    /**
     * Works in place on mac; applying the same XOR twice returns the input.
     */
    private void deobfuscateBtAddress(byte[] mac) {
        // XOR each byte of the advertised address with 0xAD
        for (int i = 0; i < mac.length; i++) {
            mac[i] = (byte) (mac[i] ^ 0xAD);
        }
    }
}
