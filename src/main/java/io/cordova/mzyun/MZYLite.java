package io.cordova.mzyun;

import org.litepal.crud.LitePalSupport;

/**
 * A sign-in record kept with LitePal (table "mzylite"): this device's id and the sign-in url.
 */
public class MZYLite extends LitePalSupport {
    private String deviceId;
    private String checkinStr;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCheckinStr(String checkinStr) {
        this.checkinStr = checkinStr;
    }
}
