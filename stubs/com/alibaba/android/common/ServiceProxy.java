// Stand-in for ServiceProxy (com.alibaba.android.common, Alibaba-internal, not served).
package com.alibaba.android.common;

import android.content.Context;

public interface ServiceProxy {
    Object getService(String name);

    Context getApplicationContext();

    void setApplicationContext(Context context);

    ServiceProxy getParent();
}
