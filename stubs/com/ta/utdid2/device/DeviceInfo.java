// Stand-in for UTDID (com.ta.utdid2, Alibaba-internal, not served): device info holding the UTDID.
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {
    private final String deviceId;

    private DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public static DeviceInfo getDevice(Context context) {
        return new DeviceInfo(UTDevice.getUtdid(context));
    }

    public String getDeviceId() {
        return deviceId;
    }
}
