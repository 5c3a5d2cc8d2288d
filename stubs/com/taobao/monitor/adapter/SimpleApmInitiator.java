// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): accepts the start-up call.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;

public class SimpleApmInitiator {
    public void init(Application application, HashMap<String, Object> params) {
        com.taobao.monitor.impl.common.Global.instance().setContext(application);
    }
}
