// Stand-in for the Taobao ACCS / Agoo push SDK, an internal SDK that no registry serves. There is no push channel
// here: nothing arrives by itself; what the system (or a test) delivers is handed to the app's callbacks.
// The Meizu vendor channel's receiver: there is no Meizu push service here, so broadcasts are accepted and dropped.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
