/*
 * Gives IRequestHeaderParam a default implementation in which every getter returns 0 for numbers
 * and null for strings, so a subclass overrides only the values it can supply. MtopApiClient's
 * header getters pass these results straight through, so an unset value reaches callers as 0 or
 * null.
 */
package com.ali.music.api.core.control;

public abstract class AbsRequestHeaderParam implements IRequestHeaderParam {
    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getPlatformId() {
        return null;
    }

    @Override
    public int getAppVersion() {
        return 0;
    }

    @Override
    public String getOsVersion() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getUtdid() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getResolution() {
        return null;
    }

    @Override
    public int getNetwork() {
        return 0;
    }

    @Override
    public String getProxy() {
        return null;
    }

    @Override
    public String getRemoteIp() {
        return null;
    }

    @Override
    public long getOpenId() {
        // An open id of 0 stands for none supplied.
        return 0;

    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public String getUxid() {
        return null;
    }
}
