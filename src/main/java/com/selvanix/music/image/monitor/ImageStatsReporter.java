/*
 * Declares and feeds an AppMonitor statistic for image loads. register describes the dimensions
 * and measures under the module "page_image" and point "loadurl", and report commits one sample to
 * that same module and point.
 */
package com.selvanix.music.image.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selvanix.music.util.NetworkUtil2;

public class ImageStatsReporter {
    public static final String TAG = ImageStatsReporter.class.getSimpleName();

    public static void register() {
        DimensionSet dimset = DimensionSet.create();
        dimset.addDimension("isLoadSuccess");
        dimset.addDimension("location");
        dimset.addDimension("networkType");
        dimset.addDimension("origin");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("intermediateSuccessCostTime");
        measureSet.addMeasure("finalSuccessCostTime");
        measureSet.addMeasure("intermediateFailCostTime");
        measureSet.addMeasure("finalFailCostTime");
        measureSet.addMeasure("networkSpeed");
        measureSet.addMeasure("size");
        AppMonitor.register("page_image", "loadurl", measureSet, dimset);
    }

    /**
     * measureName chooses which registered measure receives costTime, for example
     * "finalSuccessCostTime"; size is always recorded alongside it.
     */
    public static void report(String measureName, boolean isSuccess, int size, String imageQuality, long costTime, String location) {
        DimensionValueSet dimvalue = DimensionValueSet.create();
        dimvalue.setValue("isLoadSuccess", isSuccess?"1":"0");
        // Wi-Fi is checked first, so a Wi-Fi connection reports "wifi" even though it is also
        // connected; "none" is reported only when neither check passes.
        dimvalue.setValue("networkType", NetworkUtil2.isWifi() ? "wifi" : (NetworkUtil2.isNetworkConnected() ? "mobile" : "none"));
        dimvalue.setValue("imageQuality", imageQuality);
        dimvalue.setValue("origin", location);
        // hitCache is "0" only when location is exactly "other", and "1" for every other value,
        // including null.
        dimvalue.setValue("hitCache", "other".equals(location)?"0":"1");
        MeasureValueSet valueSet = MeasureValueSet.create();
        valueSet.setValue(measureName, costTime);
        valueSet.setValue("size", size);
        AppMonitor.Stat.commit("page_image", "loadurl", dimvalue, valueSet);
    }

}
