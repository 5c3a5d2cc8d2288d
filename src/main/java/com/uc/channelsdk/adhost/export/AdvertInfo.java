package com.uc.channelsdk.adhost.export;

/**
 * An ad the host shows for another app: where it leads (deep link, old link, market, download) and
 * its tracking ids.
 */
public class AdvertInfo {
    private String targetPkgName;
    public String UCLink;
    public String oldLink;
    public String marketLink;
    public String downloadUrl;
    public String adBid;
    public String adCh;
    public String adPosId;
    public String targetAppId;
    public String cid;
    public boolean isAtLeastStartLaunchPage;

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public void setTargetPkgName(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }
}
