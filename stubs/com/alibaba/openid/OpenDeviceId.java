// Stand-in for the OpenID SDK (com.alibaba.openid, Alibaba-internal, not served): the device's OAID.
// No vendor OAID service exists here, so there is none (null), as on a device without one.
package com.alibaba.openid;

import android.content.Context;

public final class OpenDeviceId {
    private OpenDeviceId() {
    }

    public static String getOAID(Context context) {
        return null;
    }
}
