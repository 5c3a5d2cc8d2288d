// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): the APM's context holder.
package com.taobao.monitor.impl.common;

import android.content.Context;

public class Global {
    private static final Global INSTANCE = new Global();
    private Context context;

    public static Global instance() {
        return INSTANCE;
    }

    public Context context() {
        return context;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }
}
