package com.uc.channelsdk.adhost.export;

import android.content.Context;

import com.uc.channelsdk.adhost.business.ChannelHost;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.export.SDKConfig;

/**
 * Entry of the ad-host part: set up with the host's config, then hands ad clicks to the launcher.
 */
public final class Pathfinder {

    /** Asked what to do when an ad's app is not installed; true when it took over (e.g. a download). */
    public interface InstallProcessor {
        boolean onSuitablePackageNotFound(AdvertInfo advertInfo);
    }

    private Pathfinder() {
    }

    public static void initialize(Context context, SDKConfig config) {
        if (context == null) {
            throw new NullPointerException("Pathfinder initialize error , Context is null");
        }
        if (config == null) {
            throw new NullPointerException("Pathfinder initialize error , SDKConfig is null");
        }
        BaseContextManager.getInstance().initAndroidContext(context.getApplicationContext());
        ChannelHost.getHostInfo().init(config);
    }
}
