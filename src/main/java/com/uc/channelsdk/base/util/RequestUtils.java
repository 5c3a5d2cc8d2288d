package com.uc.channelsdk.base.util;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.SDKConfig;

/**
 * Where the SDK's requests go: the config's server, else the global one.
 */
public final class RequestUtils {
    private RequestUtils() {
    }

    public static String getServerUrl(SDKConfig config) {
        String url = config == null ? null : config.getServerUrl();
        if (StringUtils.isEmpty(url)) {
            url = ChannelGlobalSetting.getInstance().getServerUrl();
        }
        return url == null ? "" : url;
    }
}
