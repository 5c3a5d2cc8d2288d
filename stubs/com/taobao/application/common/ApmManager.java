// Stand-in for APM (com.taobao.application.common, Alibaba-internal, not served): keeps the listeners.
package com.taobao.application.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApmManager {
    private static final List<Apm.OnAppLaunchListener> LAUNCH = new CopyOnWriteArrayList<>();
    private static final List<Apm.OnActivityLifecycleCallbacks> LIFECYCLE = new CopyOnWriteArrayList<>();

    private ApmManager() {
    }

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        LAUNCH.add(listener);
    }

    /**
     * In this stub inMainThread is ignored and neither list is ever read, so a registered listener
     * is never called; the APM SDK reports launch and activity events to its listeners.
     */
    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean inMainThread) {
        LIFECYCLE.add(callbacks);
    }
}
