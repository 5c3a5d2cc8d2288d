// Stand-in for AppMonitor (com.alibaba.mtl.appmonitor, Alibaba-internal, not served): accepts
// registrations and commits and keeps nothing but the switches.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public final class AppMonitor {
    private static volatile boolean logEnabled;
    private static volatile int sampling = 10000;

    private AppMonitor() {
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void setSampling(int value) {
        sampling = value;
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
    }

    public static final class Stat {
        private Stat() {
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues,
                                  MeasureValueSet measureValues) {
        }
    }

    public static final class Alarm {
        private Alarm() {
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        }
    }
}
