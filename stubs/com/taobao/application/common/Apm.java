// Stand-in for APM (com.taobao.application.common, Alibaba-internal, not served): listener types.
package com.taobao.application.common;

import android.app.Activity;
import android.os.Bundle;

public interface Apm {
    interface OnAppLaunchListener {
        void onLaunchChanged(int type, int status);
    }

    interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityDestroyed(Activity activity);
    }
}
