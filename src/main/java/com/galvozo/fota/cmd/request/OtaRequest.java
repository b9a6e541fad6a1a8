package com.galvozo.fota.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.Request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The OTA commands. Numbers are 4 bytes, little-endian. */
public class OtaRequest extends Request {

    private OtaRequest(byte command, byte[] payload) {
        super(command, payload);
    }

    /** Asks for the OtaInfo (start address, block size, allowed). */
    public static OtaRequest info() {
        return new OtaRequest(Command.OTA_INFO, null);
    }

    /** Announces the image: firmware version (0xFFFFFFFF: any), size, CRC-32. */
    public static OtaRequest start(int firmwareVersion, int size, int crc32) {
        return new OtaRequest(Command.OTA_START, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(firmwareVersion).putInt(size).putInt(crc32).array());
    }

    /** Image bytes starting at {@code offset}. */
    public static OtaRequest data(int offset, byte[] image, int length) {
        return new OtaRequest(Command.OTA_DATA, ByteBuffer.allocate(4 + length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(offset).put(image, offset, length).array());
    }

    public static OtaRequest cancel() {
        return new OtaRequest(Command.OTA_CANCEL, null);
    }
}
