package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.adhost.export.AdvertInfo;

import java.util.HashMap;

/**
 * Statistics events of ad clicks: app launches and market redirects.
 */
public final class AdvertTracker {
    private AdvertTracker() {
    }

    public static HashMap<String, String> buildEventParams(AdvertInfo info) {
        HashMap<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("tgt_pkg", String.valueOf(info.getTargetPkgName()));
            params.put("ad_bid", String.valueOf(info.adBid));
            params.put("ad_ch", String.valueOf(info.adCh));
            params.put("ad_pos", String.valueOf(info.adPosId));
            params.put("cid", String.valueOf(info.cid));
        }
        return params;
    }

    /** An ad's app was launched ({@code invokeType}: how it was reached). */
    public static void trackLaunch(AdvertInfo info, int invokeType) {
        HashMap<String, String> params = buildEventParams(info);
        params.put("iv_tp", String.valueOf(invokeType));
        ChannelHost.getEventTracker().onEvent("c_lc_ap", params);
    }

    /** The user was sent to a market ({@code success}), possibly by the install processor ({@code redirect}). */
    public static void trackMarket(AdvertInfo info, boolean success, boolean redirect) {
        HashMap<String, String> params = buildEventParams(info);
        params.put("suc", success ? "1" : "0");
        params.put("rdt", redirect ? "1" : "0");
        ChannelHost.getEventTracker().onEvent("c_mk", params);
    }
}
