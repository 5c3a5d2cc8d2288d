// Stand-in for UTDID (com.ta.utdid2.device, Alibaba-internal, not served): a device id kept in the app's preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UTDevice {
    private static String utdid;

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        if (utdid == null) {
            if (context == null) {
                return "";
            }
            SharedPreferences prefs = context.getSharedPreferences("utdid_stand_in", Context.MODE_PRIVATE);
            utdid = prefs.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                prefs.edit().putString("utdid", utdid).apply();
            }
        }
        return utdid;
    }
}
