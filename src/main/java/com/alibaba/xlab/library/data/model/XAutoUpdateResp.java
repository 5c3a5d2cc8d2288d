/*
 * Holds a serializable update-check answer: whether an upgrade is needed or forced, the title,
 * message and tips text, the package URL, its expected MD5 and the new version name. It is plain
 * state set and read through paired accessors, and toString prints every field.
 */
package com.alibaba.xlab.library.data.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class XAutoUpdateResp implements Serializable {

    private boolean isNeedUpgrade;
    private boolean forceUpgrade;
    /**
     * Text fields start as empty strings, so their getters return non-null values unless a setter
     * was given null.
     */
    private String title = "";
    private String msg = "";
    private String upgradeUrl = "";
    private String md5 = "";
    private String newVersion = "";
    private String tips = "";

    public void setNeedUpgrade(boolean needUpgrade) {
        isNeedUpgrade = needUpgrade;
    }

    /**
     * The boolean accessors use the get prefix, not is, for both flags.
     */
    public boolean getNeedUpgrade() {
        return isNeedUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public boolean getForceUpgrade() {
        return forceUpgrade;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "XAutoUpdateResp{" +
                "isNeedUpgrade=" + isNeedUpgrade +
                ", forceUpgrade=" + forceUpgrade +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                ", upgradeUrl='" + upgradeUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
