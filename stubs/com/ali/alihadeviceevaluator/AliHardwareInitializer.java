// Stand-in for the device evaluator (com.ali.alihadeviceevaluator, Alibaba-internal, not served):
// reports one fixed middle score when started.
package com.ali.alihadeviceevaluator;

import android.content.Context;
import android.os.Handler;

public class AliHardwareInitializer {
    public interface HardwareListener {
        void onDeviceLevelChanged(int levelType, float score);
    }

    private Context context;
    private Handler handler;
    private HardwareListener listener;

    public AliHardwareInitializer setAppContext(Context context) {
        this.context = context;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AliHardwareInitializer setLevelChangedListener(HardwareListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final HardwareListener l = listener;
        if (l == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                l.onDeviceLevelChanged(1, 50f);
            }
        };
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
