/*
 * Unit tests for DeviceBeacon parsing. A helper builds raw advertisement bytes: a version byte, a
 * zero agent id, a little-endian product id, the six address bytes XORed with 0xAD, then optional
 * extra bytes. Each test checks which subclass getDeviceBeacon picks for a version and which
 * fields it decodes: version 2 gives DeviceBeaconV2, 3 gives DeviceBeaconV3 and 4 gives
 * DeviceBeaconV4. Null, too short, version 1 and version 5 data are refused.
 */
package com.galvozo.devicemanager.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviceBeaconTest {

    /**
     * The expected address string is this array as uppercase hex pairs, so each address check
     * shows the parser undoing the XOR.
     */
    private static final byte[] MAC = {0x12, 0x34, 0x56, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /** Header (version, agent 0, product id LE), the XORed address, then {@code rest}, padded. */
    private static byte[] beacon(int version, int productId, int bodyLength, int... rest) {
        byte[] data = new byte[DeviceBeacon.HEADER_LENGTH + bodyLength];
        data[0] = (byte) version;
        // Low byte first: 41061 is 0xA065, stored as 0x65 at index 2 and 0xA0 at index 3.
        data[2] = (byte) productId;
        data[3] = (byte) (productId >> 8);
        for (int i = 0; i < MAC.length; i++) {
            data[4 + i] = (byte) (MAC[i] ^ 0xAD);
        }
        for (int i = 0; i < rest.length; i++) {
            // Extra bytes start at index 10, right after the address at indexes 4 to 9; more extra
            // bytes than the array holds would throw.
            data[10 + i] = (byte) rest[i];
        }
        return data;
    }

    @Test
    public void v2ReadsAddressFlagsAndBrand() {
        // auth bit 0, connection state 2 in bits 2-3, custom SPP bit 4; brand 0x010280
        DeviceBeacon beacon = DeviceBeacon.getDeviceBeacon(
                beacon(2, 41061, DeviceBeaconV2.BEACON_DATA_LENGTH, 0x19, 0x80, 0x02, 0x01));
        assertTrue(beacon instanceof DeviceBeaconV2);
        DeviceBeaconV2 v2 = (DeviceBeaconV2) beacon;
        assertEquals(0, v2.getAgentId());
        assertEquals(41061, v2.getProductId());
        assertEquals("12:34:56:AB:CD:EF", v2.getBtAddress());
        assertTrue(v2.needAuth);
        assertEquals(2, v2.connectionState);
        assertTrue(v2.useCustomSppUuid);
        assertEquals(0x010280, v2.brandId);
    }

    @Test
    public void v3ReadsAddress() {
        DeviceBeacon beacon = DeviceBeacon.getDeviceBeacon(beacon(3, 10062, DeviceBeaconV3.BEACON_DATA_LENGTH));
        assertTrue(beacon instanceof DeviceBeaconV3);
        assertEquals(10062, beacon.getProductId());
        assertEquals("12:34:56:AB:CD:EF", ((EarbudsBeacon) beacon).getBtAddress());
    }

    @Test
    public void v4ReadsStateByteButProductSixHasNone() {
        DeviceBeaconV4 v4 = (DeviceBeaconV4) DeviceBeacon.getDeviceBeacon(
                beacon(4, 10065, DeviceBeaconV4.BEACON_DATA_LENGTH, 0x08));
        assertEquals("12:34:56:AB:CD:EF", v4.getBtAddress());
        // The state byte 0x08 is binary 1000, so bits 2-3 hold 2.
        assertEquals(2, v4.connectionState);

        DeviceBeaconV4 six = (DeviceBeaconV4) DeviceBeacon.getDeviceBeacon(
                beacon(4, 6, DeviceBeaconV4.BEACON_DATA_LENGTH13, 0x08));
        assertEquals(1, six.connectionState);
    }

    @Test
    public void refusesNullShortAndUnknownData() {
        assertFalse(DeviceBeacon.isDeviceBeacon(null));
        assertFalse(DeviceBeacon.isDeviceBeacon(new byte[] {2, 0, 0}));
        // A known version is still refused when the data is one byte shorter than the V2 length.
        assertFalse(DeviceBeacon.isDeviceBeacon(beacon(2, 41061, DeviceBeaconV2.BEACON_DATA_LENGTH - 1)));
        // Version 5 is refused even with a body as long as V4's.
        assertFalse(DeviceBeacon.isDeviceBeacon(beacon(5, 41061, DeviceBeaconV4.BEACON_DATA_LENGTH)));
        // Version 1 is not parsed: getDeviceBeacon returns null for it.
        assertNull(DeviceBeacon.getDeviceBeacon(beacon(1, 41061, DeviceBeaconV2.BEACON_DATA_LENGTH)));
    }
}
