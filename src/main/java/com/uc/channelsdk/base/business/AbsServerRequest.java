/*
 * Base class for JSON server requests. Subclasses supply the URL, the request body, the response
 * parser and the result callback, while this class builds the transport request and the shared
 * protocol blocks. getRealUrl adds a query suffix when the global debug setting is on.
 * buildServerRequest wraps a body with fixed timeouts and the configured retry count. The generate
 * helpers fill package, device and SDK info from a host-supplied map, SDK constants and
 * SystemObserver, using empty strings for missing map entries.
 */
package com.uc.channelsdk.base.business;

import android.content.Context;
import android.graphics.Point;

import com.uc.channelsdk.base.ShellFeatureConfig;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.util.HashMap;

public abstract class AbsServerRequest<T> {

    final protected Context mContext;
    /**
     * Defaults to 1. setRetryTimes must be called before buildServerRequest, because the value is
     * read only there.
     */
    private int mRetryTimes = 1;

    public AbsServerRequest(Context context) {
        mContext = context;
    }

    abstract public String getRequestUrl();

    public abstract String buildRequestBody();

    abstract public T parseResponseString(String responseString);

    public abstract void onResult(T result, int errorCode);

    private static final String DEBUG_SUFFIX = "?_pre=1";

    public String getRealUrl() {
        String requestURLStr = getRequestUrl();
        if (ChannelGlobalSetting.getInstance().isDebug()) {
            // The suffix is appended as-is; e.g. with debug on, a URL ending /v2/sdkClick becomes
            // /v2/sdkClick?_pre=1.
            requestURLStr += DEBUG_SUFFIX;
        }
        return requestURLStr;
    }

    public ServerRequest buildServerRequest(String requestJsonString) {
        ServerRequest serverRequest = new ServerRequest(getRealUrl(), 1);
        serverRequest.setRequestBody(requestJsonString);
        // Connect and socket timeouts are fixed at 10000 ms each; only the retry count is
        // configurable per request.
        serverRequest.setConnectTimeOut(10000);
        serverRequest.setSocketTimeOut(10000);
        serverRequest.setRetryTimes(mRetryTimes);
        return serverRequest;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void prepareRequestData() {

    }

    protected ProtocolField.PackageInfo generatePackageInfo(HashMap<String, String> packageInfo) {
        ProtocolField.PackageInfo info = new ProtocolField.PackageInfo();
        // appKey comes from the BaseContextManager singleton and is null until setAppKey has been
        // called; pkg and ver describe the app this code runs in, not the advertised target.
        info.appKey = BaseContextManager.getInstance().getAppKey();
        info.pkg = SystemObserver.getPackageName(mContext);
        info.ver = SystemObserver.getVersionName(mContext);
        info.bid = getInfoProtectWithDefaultValue(packageInfo, "bid");
        info.lang = getInfoProtectWithDefaultValue(packageInfo, "lang");
        info.sn = getInfoProtectWithDefaultValue(packageInfo, "sn");
        info.bseq = getInfoProtectWithDefaultValue(packageInfo, "bseq");
        info.ch = getInfoProtectWithDefaultValue(packageInfo, "ch");
        info.btype = getInfoProtectWithDefaultValue(packageInfo, "btype");
        info.bmode = getInfoProtectWithDefaultValue(packageInfo, "bmode");
        info.pver = getInfoProtectWithDefaultValue(packageInfo, "pver");
        info.sver = getInfoProtectWithDefaultValue(packageInfo, "sver");
        info.aid = getInfoProtectWithDefaultValue(packageInfo, "aid");
        info.cid = getInfoProtectWithDefaultValue(packageInfo, "cid");
        return info;
    }

    protected ProtocolField.DeviceInfo generateDeviceInfo(HashMap<String, String> deviceInfo) {
        ProtocolField.DeviceInfo info = new ProtocolField.DeviceInfo();
        // Most fields are read from the system, but utdid and oaid come only from the host map and
        // are empty when absent.
        info.fr = SystemObserver.getOS();
        info.utdid = getInfoProtectWithDefaultValue(deviceInfo, "utdid");
        info.screensize = getScreenSize();
        info.ip = SystemObserver.getLocalIPAddress();
        info.mac = SystemObserver.getMacAddress(true);
        info.imei = SystemObserver.getIMEI(mContext);
        info.imsi = SystemObserver.getIMSI(mContext);
        info.brand = SystemObserver.getPhoneBrand();
        info.model = SystemObserver.getPhoneModel();
        info.hardwareId = SystemObserver.getAndroidID(mContext);
        info.buildId = SystemObserver.getBuildId();
        info.release = SystemObserver.getAndroidRelease();
        info.ua = SystemObserver.generateDefaultUA();
        info.oaid = getInfoProtectWithDefaultValue(deviceInfo, "oaid");
        return info;
    }

    protected ProtocolField.SDKInfo generateSDKInfo() {
        ProtocolField.SDKInfo info = new ProtocolField.SDKInfo();
        info.type = ShellFeatureConfig.SDK_PLATFORM;
        info.ver = ShellFeatureConfig.SDK_VERSION;
        return info;
    }

    protected String getInfoProtectWithDefaultValue(HashMap<String, String> params, String key) {
        String defaultValue = "";
        //key存在时且值不为空时才返回value，其余情况全部返回默认值
        if (params != null && params.containsKey(key)) {
            defaultValue = params.get(key);
            if (StringUtils.isEmpty(defaultValue)) {
                defaultValue = "";
            }
        }

        return defaultValue;
    }

    /**
     * 获取屏幕大小 如果获取不到，将返回空字符串
     */
    private String getScreenSize() {
        Point screenSizePoint = SystemObserver.getRealScreenSize(mContext);
        String screenSizeStr = null;
        if (screenSizePoint != null) {
            // Formatted as width x height, e.g. Point(1080, 2340) becomes 1080x2340.
            screenSizeStr = screenSizePoint.x + "x" + screenSizePoint.y;
        }
        if (screenSizeStr == null) {
            screenSizeStr = "";
        }
        return screenSizeStr;
    }

    protected void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

}
