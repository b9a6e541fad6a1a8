// Stand-in for the earbuds (a device, not rebuilt): plain Java that advertises its own beacon and
// answers the SDK's SPP protocol (the frames of DeviceCommManager, the auth packets of ABEarbuds)
// on a pair of streams, keeping its state. The host joins it to the phone's Bluetooth.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class EarbudsStandIn {

    private static final byte[] AUTH_KEY = {0x3C, 0x71, 0x0E, 0x52, 0x6B, 0x19, 0x47, 0x2D,
            0x58, 0x04, 0x7F, 0x33, 0x61, 0x2A, 0x15, 0x4E};
    private static final int OTA_BLOCK_SIZE = 1024;

    public final String address;
    public final String name;
    public final int productId;
    public final int beaconVersion;

    // state, read and changed by the protocol
    public volatile int leftBattery = 80;
    public volatile int rightBattery = 70;
    public volatile int firmwareVersion = 0x010000;
    public volatile int ancMode;
    public volatile int workMode;
    public volatile byte[] eq = new byte[10];
    public final Map<Integer, Integer> keys = new LinkedHashMap<>();
    public volatile boolean twsConnected = true;
    public volatile boolean acceptAuth = true;
    /** flips a received image byte, so that the image's CRC check fails */
    public volatile boolean corruptOta;
    public volatile int resets;
    public volatile byte[] otaImage;
    /** takes an update's start, then asks for no block (as when it goes out of range) */
    public volatile boolean stallOta;

    private OutputStream mToApp;
    private byte[] mOtaBuffer;
    private int mOtaCrc;
    private int mOtaReceived;
    private int mOtaBlockEnd;

    public EarbudsStandIn(String address, String name, int productId, int beaconVersion) {
        this.address = address;
        this.name = name;
        this.productId = productId;
        this.beaconVersion = beaconVersion;
        defaultKeys();
    }

    private void defaultKeys() {
        keys.clear();
        int[] functions = {7, 7, 4, 3, 2, 2, 9, 9};
        for (int key = 1; key <= 8; key++) {
            keys.put(key, functions[key - 1]);
        }
    }

    /** The advertising data: flags, the manufacturer data of company 1602 (the beacon), the name. */
    public byte[] advertisement() {
        int bodyLength = beaconVersion == 2 ? 13 : beaconVersion == 3 ? 8 : 27;
        ByteBuffer beacon = ByteBuffer.allocate(4 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        beacon.put((byte) beaconVersion).put((byte) 0).putShort((short) productId);
        for (String part : address.split(":")) {
            beacon.put((byte) (Integer.parseInt(part, 16) ^ 0xAD));
        }
        if (beaconVersion == 2) {
            beacon.put((byte) 0x01); // needs auth, not connected
        } else if (beaconVersion == 4) {
            beacon.put((byte) 0x00);
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer ad = ByteBuffer.allocate(3 + 4 + beacon.capacity() + 2 + nameBytes.length);
        ad.put(new byte[]{2, 0x01, 0x06});
        ad.put((byte) (3 + beacon.capacity())).put((byte) 0xFF).put((byte) (1602 & 0xFF)).put((byte) (1602 >> 8));
        ad.put(beacon.array());
        ad.put((byte) (1 + nameBytes.length)).put((byte) 0x09).put(nameBytes);
        return ad.array();
    }

    /** Answers the app on these streams, in a thread of its own, until the link closes. */
    public void attach(InputStream fromApp, OutputStream toApp) {
        mToApp = toApp;
        Thread thread = new Thread(() -> serve(fromApp), "earbuds-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(InputStream fromApp) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = fromApp.read(buffer)) != -1) {
                pending.write(buffer, 0, count);
                byte[] data = pending.toByteArray();
                int used = handle(data);
                pending.reset();
                pending.write(data, used, data.length - used);
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    /** Handles the whole packets at the start of data; returns how many bytes they took. */
    private int handle(byte[] data) throws IOException {
        int start = 0;
        while (start < data.length) {
            if (data[start] == (byte) 0xA5) {
                if (data.length - start < 18) {
                    break;
                }
                byte[] answer = new byte[18];
                answer[0] = (byte) 0xA5;
                answer[1] = (byte) (acceptAuth ? 0 : 1);
                for (int i = 0; i < 16; i++) {
                    answer[2 + i] = (byte) (data[start + 2 + i] ^ AUTH_KEY[i]);
                }
                send(answer);
                start += 18;
            } else if (data[start] == 0x5A) {
                if (data.length - start < 7) {
                    break;
                }
                int length = (data[start + 4] & 0xFF) | ((data[start + 5] & 0xFF) << 8);
                if (data.length - start < 7 + length) {
                    break;
                }
                onRequest(data[start + 2] & 0xFF, data[start + 3], Arrays.copyOfRange(data, start + 6, start + 6 + length));
                start += 7 + length;
            } else {
                start++;
            }
        }
        return start;
    }

    private void onRequest(int seq, byte cmd, byte[] payload) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        switch (cmd) {
            case 0x01: // device info
                respond(seq, cmd, 0, infos(payload));
                return;
            case 0x10:
                ancMode = payload[0];
                respond(seq, cmd, 0, new byte[0]);
                notifyInfo(infos(new byte[]{0x03}));
                return;
            case 0x11:
                workMode = payload[0];
                respond(seq, cmd, 0, new byte[0]);
                notifyInfo(infos(new byte[]{0x04}));
                return;
            case 0x12:
                eq = Arrays.copyOfRange(payload, 2, 2 + (payload[1] & 0xFF));
                respond(seq, cmd, 0, new byte[0]);
                return;
            case 0x13:
                keys.put(payload[0] & 0xFF, payload[1] & 0xFF);
                respond(seq, cmd, 0, new byte[0]);
                notifyInfo(infos(new byte[]{0x05}));
                return;
            case 0x14:
                resets++;
                ancMode = 0;
                workMode = 0;
                eq = new byte[10];
                defaultKeys();
                respond(seq, cmd, 0, new byte[0]);
                notifyInfo(infos(new byte[]{0x03, 0x04, 0x05}));
                return;
            case (byte) 0xA0: // OTA info: start address, block size, allowed
                respond(seq, cmd, 0, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(0).putInt(OTA_BLOCK_SIZE).put((byte) (twsConnected ? 1 : 0)).array());
                return;
            case (byte) 0xA1: { // OTA start: version, size, CRC-32
                int version = in.getInt();
                int size = in.getInt();
                mOtaCrc = in.getInt();
                if (version == firmwareVersion) {
                    respond(seq, cmd, 0x01, new byte[0]);
                    return;
                }
                mOtaBuffer = new byte[size];
                mOtaReceived = 0;
                respond(seq, cmd, 0, new byte[0]);
                if (!stallOta) {
                    requestBlock();
                }
                return;
            }
            case (byte) 0xA2: { // OTA data: offset, bytes
                int offset = in.getInt();
                if (mOtaBuffer == null || offset != mOtaReceived || offset + in.remaining() > mOtaBuffer.length) {
                    otaState(4, 0x40, 0);
                    return;
                }
                int length = in.remaining();
                in.get(mOtaBuffer, offset, length);
                mOtaReceived += length;
                if (mOtaReceived == mOtaBlockEnd) {
                    otaState(2, (int) (mOtaReceived * 100L / mOtaBuffer.length), 0);
                    requestBlock();
                }
                return;
            }
            case (byte) 0xA4:
                mOtaBuffer = null;
                respond(seq, cmd, 0, new byte[0]);
                return;
            default:
                respond(seq, cmd, 0xFF, new byte[0]);
        }
    }

    private void requestBlock() throws IOException {
        if (mOtaReceived < mOtaBuffer.length) {
            mOtaBlockEnd = Math.min(mOtaBuffer.length, mOtaReceived + OTA_BLOCK_SIZE);
            otaState(1, mOtaReceived, mOtaBlockEnd - mOtaReceived);
            return;
        }
        if (corruptOta) {
            mOtaBuffer[0] ^= 0x01;
        }
        CRC32 crc = new CRC32();
        crc.update(mOtaBuffer);
        if ((int) crc.getValue() != mOtaCrc) {
            otaState(4, 0x0B, 0);
        } else {
            otaImage = mOtaBuffer;
            otaState(3, 0, 0);
        }
        mOtaBuffer = null;
    }

    /** TLVs of the info types asked for. */
    private byte[] infos(byte[] types) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte type : types) {
            byte[] value;
            switch (type) {
                case (byte) 0xFF:
                    value = new byte[]{(byte) 256, (byte) (256 >> 8)};
                    break;
                case 0x01:
                    value = new byte[]{(byte) leftBattery, (byte) rightBattery};
                    break;
                case 0x02:
                    value = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(firmwareVersion).array();
                    break;
                case 0x03:
                    value = new byte[]{(byte) ancMode};
                    break;
                case 0x04:
                    value = new byte[]{(byte) workMode};
                    break;
                case 0x05:
                    value = new byte[keys.size() * 2];
                    int i = 0;
                    for (Map.Entry<Integer, Integer> key : keys.entrySet()) {
                        value[i++] = (byte) (int) key.getKey();
                        value[i++] = (byte) (int) key.getValue();
                    }
                    break;
                case 0x06:
                    value = new byte[]{(byte) (twsConnected ? 1 : 0)};
                    break;
                default:
                    continue;
            }
            out.write(type);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** Sends the battery levels, as the earbuds do when they change. */
    public void setBattery(int left, int right) throws IOException {
        leftBattery = left;
        rightBattery = right;
        notifyInfo(infos(new byte[]{0x01}));
    }

    private void otaState(int state, int first, int second) throws IOException {
        frame(0x03, 0, (byte) 0xA3, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) state).putInt(first).putInt(second).array());
    }

    private void notifyInfo(byte[] tlvs) throws IOException {
        frame(0x03, 0, (byte) 0x01, tlvs);
    }

    private void respond(int seq, byte cmd, int status, byte[] data) throws IOException {
        byte[] payload = new byte[1 + data.length];
        payload[0] = (byte) status;
        System.arraycopy(data, 0, payload, 1, data.length);
        frame(0x02, seq, cmd, payload);
    }

    private void frame(int type, int seq, byte cmd, byte[] payload) throws IOException {
        byte[] frame = new byte[7 + payload.length];
        frame[0] = 0x5A;
        frame[1] = (byte) type;
        frame[2] = (byte) seq;
        frame[3] = cmd;
        frame[4] = (byte) payload.length;
        frame[5] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        send(frame);
    }

    private synchronized void send(byte[] data) throws IOException {
        mToApp.write(data);
        mToApp.flush();
    }
}
