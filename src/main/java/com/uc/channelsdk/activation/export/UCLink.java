/*
 * Plain data holder for a parsed link. It records where the link came from (a third-party
 * invocation or a server match result), the source package, channel, bid and scene, the
 * back-button text and page, the display flags, the original Uri, and an optional Action. Every
 * field is public and also has a getter and setter, so callers may fill it either way. Until they
 * are set, the source is third-party and the guide, logo and main-window flags are false.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;

import java.util.HashMap;

public class UCLink {
    /**
     * Value of linkSource when the link comes from a server match result.
     */
    public static final int SOURCE_SERVER_MATCH_RESULT = 1;

    public static final int SOURCE_THIRD_PARTY_INVOKE = 0;

    /**
     * Defaults to third-party invocation (0) until setLinkSource is called.
     */
    public int linkSource = SOURCE_THIRD_PARTY_INVOKE;

    /**
     * 后续需要处理的动作
     */
    public Action action;
    /**
     * The back text and page are stored as given, with no checks for null or empty values.
     */
    public String backDescription;
    public String backPage;

    public String biz;
    /**
     * 是否显示返回
     */
    public boolean showBack;

    /**
     * 是否显示引导页
     */
    public boolean showGuide = false;
    /**
     * 是否显示Logo
     */
    public boolean showLogo = false;
    /**
     * 是否直接显示主窗口
     */
    public boolean showMainWindow = false;

    /**
     * The Uri the link was parsed from, kept as given.
     */
    public Uri originUri;

    public String srcBid;

    public String srcChannel;

    public String srcPackageName;
    public String srcScene;

    public Action getAction() {
        return action;
    }

    public String getBackDescription() {
        return backDescription;
    }

    public String getBackPage() {
        return backPage;
    }

    public String getBiz() {
        return biz;
    }

    public int getLinkSource() {
        return linkSource;
    }

    public Uri getOriginUri() {
        return originUri;
    }

    public String getSrcBid() {
        return srcBid;
    }

    public String getSrcChannel() {
        return srcChannel;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public String getSrcScene() {
        return srcScene;
    }

    /**
     * 是否显示返回
     */
    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowMainWindow() {
        return showMainWindow;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBackDescription(String description) {
        this.backDescription = description;
    }

    public void setBackPage(String backPage) {
        this.backPage = backPage;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setLinkSource(int source) {
        this.linkSource = source;
    }

    public void setOriginUri(Uri uri) {
        this.originUri = uri;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowMainWindow(boolean showMainWindow) {
        this.showMainWindow = showMainWindow;
    }

    public void setSrcBid(String bid) {
        this.srcBid = bid;
    }

    public void setSrcChannel(String srcChannel) {
        this.srcChannel = srcChannel;
    }

    public void setSrcPackageName(String packageName) {
        this.srcPackageName = packageName;
    }

    public void setSrcScene(String scene) {
        this.srcScene = scene;
    }

    /**
     * Named action with string parameters. The map is created for each Action and is non-null
     * until the public field is reassigned. getParameterValue returns null for an unknown key.
     * setParameter overwrites an existing key, so setting "a" to "1" and then "2" leaves "2".
     */
    public static final class Action {
        /**
         * action parameter
         */
        public HashMap<String, String> parameters = new HashMap<>();
        public String actionName;

        public String getActionName() {
            return actionName;
        }

        public String getParameterValue(String key) {
            return parameters.get(key);
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setParameter(String key, String value) {
            parameters.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Includes only the package and channel, and null fields print as 'null'. For example:
        // UCLink{srcPackageName='null', srcChannel='x'}.
        return "UCLink{" +
                "srcPackageName='" + srcPackageName + '\'' +
                ", srcChannel='" + srcChannel + '\'' +
                '}';
    }
}
