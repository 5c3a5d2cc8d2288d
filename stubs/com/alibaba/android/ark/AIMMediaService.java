// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

/**
 * Media ids of this stand-in are the local path or URL the message was sent with, so the
 * "auth URL" of a media id is that path as a file URL, that URL, or the id under the media host.
 */
public class AIMMediaService {
    private final AIMSettingService settings;

    AIMMediaService(AIMSettingService settings) {
        this.settings = settings;
    }

    public String TransferMediaIdToAuthImageUrl(String mediaId, AIMImageSizeType sizeType, AIMMediaAuthInfo authInfo) {
        return TransferMediaIdToAuthUrl(mediaId, authInfo);
    }

    public String TransferMediaIdToAuthUrl(String mediaId, AIMMediaAuthInfo authInfo) {
        if (mediaId == null || mediaId.isEmpty()) return "";
        if (mediaId.contains("://")) return mediaId;
        if (mediaId.startsWith("/")) return "file://" + mediaId;
        String host = settings.mediaHosts.isEmpty() ? "" : settings.mediaHosts.get(0).host;
        if (host == null || host.isEmpty()) return mediaId;
        return (host.endsWith("/") ? host : host + "/") + mediaId;
    }
}
