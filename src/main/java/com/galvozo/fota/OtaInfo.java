/*
 * Decodes a nine-byte little-endian record from the device into an immutable start address, block
 * size and update flag, rejecting any other length.
 */
package com.galvozo.fota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OtaInfo {
    private final int startAddress; // 4 bytes
    private final int blockSize; // 4 bytes
    private final boolean allowUpdate; // 1 bytes

    /**
     * @param otaInfoBytes 9 bytes, little-endian: start address, block size, allow-update flag
     */
    public OtaInfo(byte[] otaInfoBytes) throws IllegalArgumentException {
        if (otaInfoBytes.length == 9) {
            ByteBuffer buf = ByteBuffer.wrap(otaInfoBytes).order(ByteOrder.LITTLE_ENDIAN);
            // Little-endian: bytes 00 10 00 00 give startAddress 0x1000.
            this.startAddress = buf.getInt();
            this.blockSize = buf.getInt();
            // Only exactly 1 means allowed; 0 or any other value gives false.
            this.allowUpdate = buf.get() == 1;
        } else {
            throw new IllegalArgumentException("Data length must be 9, now is " + otaInfoBytes.length);
        }
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public boolean isAllowUpdate() {
        return allowUpdate;
    }
}
