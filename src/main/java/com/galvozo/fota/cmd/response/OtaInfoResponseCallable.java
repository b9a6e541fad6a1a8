package com.galvozo.fota.cmd.response;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.fota.OtaInfo;

/** The data of an OTA info response (9 bytes) as an {@link OtaInfo}. */
public class OtaInfoResponseCallable implements DeviceCommManager.ResponseCallable<OtaInfo> {

    @Override
    public OtaInfo call(byte[] data) {
        try {
            return new OtaInfo(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
