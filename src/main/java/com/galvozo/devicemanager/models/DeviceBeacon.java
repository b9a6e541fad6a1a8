package com.galvozo.devicemanager.models;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The manufacturer specific data (company id 1602) that the earbuds advertise.
 * <p>
 * Header, 4 bytes: version (1 byte), agent id (1 byte), product id (2 bytes, little-endian).
 * The version's body follows ({@link DeviceBeaconV2}, {@link DeviceBeaconV3}, {@link DeviceBeaconV4}).
 */
public abstract class DeviceBeacon {
    public static final int HEADER_LENGTH = 4;

    protected final ByteBuffer byteBuffer;
    private final int agentId;
    private final int productId;

    protected DeviceBeacon(byte[] data) {
        this.byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.get(); // version, read by isDeviceBeacon and getDeviceBeacon
        this.agentId = byteBuffer.get() & 0xFF;
        this.productId = byteBuffer.getShort() & 0xFFFF;
    }

    public static boolean isDeviceBeacon(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH) {
            return false;
        }
        int bodyLength = data.length - HEADER_LENGTH;
        switch (data[0]) {
            case 2:
                return bodyLength >= DeviceBeaconV2.BEACON_DATA_LENGTH;
            case 3:
                return bodyLength >= DeviceBeaconV3.BEACON_DATA_LENGTH;
            case 4:
                return bodyLength >= DeviceBeaconV4.BEACON_DATA_LENGTH13;
            default:
                return false;
        }
    }

    public static DeviceBeacon getDeviceBeacon(byte[] data) {
        if (!isDeviceBeacon(data)) {
            return null;
        }
        switch (data[0]) {
            case 2:
                return new DeviceBeaconV2(data);
            case 3:
                return new DeviceBeaconV3(data);
            default:
                return new DeviceBeaconV4(data);
        }
    }

    public int getAgentId() {
        return agentId;
    }

    public int getProductId() {
        return productId;
    }
}
