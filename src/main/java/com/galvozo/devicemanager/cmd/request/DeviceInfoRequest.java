package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Command;
import com.galvozo.devicemanager.cmd.InfoType;
import com.galvozo.devicemanager.cmd.Request;

/** Reads device infos: payload = the info types asked for. */
public class DeviceInfoRequest extends Request {

    public DeviceInfoRequest(byte... infoTypes) {
        super(Command.DEVICE_INFO, infoTypes);
    }

    /** Everything the app shows: power, firmware version, ANC, work mode, keys, TWS link. */
    public static DeviceInfoRequest defaultInfoRequest() {
        return new DeviceInfoRequest(InfoType.POWER, InfoType.FIRMWARE_VERSION, InfoType.ANC_MODE,
                InfoType.WORK_MODE, InfoType.KEY_SETTINGS, InfoType.TWS_CONNECTED);
    }
}
