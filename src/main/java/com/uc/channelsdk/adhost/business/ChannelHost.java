package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.base.export.SDKConfig;

import java.util.HashMap;

/**
 * The ad-host part's state: its config and the host package facts, plus its event tracker (shared
 * with the activation part).
 */
public final class ChannelHost {
    private static final ChannelHost INSTANCE = new ChannelHost();

    private SDKConfig config = new SDKConfig("");

    private ChannelHost() {
    }

    public static ChannelHost getHostInfo() {
        return INSTANCE;
    }

    public static ActivationManager.StatHandler getEventTracker() {
        return ActivationManager.getStatHandler();
    }

    public void init(SDKConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public SDKConfig getConfig() {
        return config;
    }

    public HashMap<String, String> getHostPackageInfoMap() {
        return ActivationManager.getConfigManager().getHostPackageInfoMap();
    }
}
