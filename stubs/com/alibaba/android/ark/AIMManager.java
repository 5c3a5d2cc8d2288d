// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

/** The services of one signed-in user. */
public class AIMManager {
    private final AIMUserId userId;
    private final AIMAuthService authService;
    private final AIMMediaService mediaService;
    private final AIMMsgService msgService;
    private final AIMConvService convService;

    AIMManager(AIMUserId userId, AIMSettingService settings) {
        this.userId = userId;
        this.authService = new AIMAuthService(userId, settings);
        this.mediaService = new AIMMediaService(settings);
        this.msgService = new AIMMsgService(userId);
        this.convService = new AIMConvService(userId);
    }

    public AIMAuthService GetAuthService() { return authService; }
    public AIMMediaService GetMediaService() { return mediaService; }
    public AIMMsgService GetMsgService() { return msgService; }
    public AIMConvService GetConvService() { return convService; }
    public AIMUserId GetUserId() { return userId; }

    void release() {
        msgService.RemoveAllMsgListener();
        msgService.RemoveAllMsgChangeListener();
        AIMStore.unregister(msgService);
        AIMStore.unregister(convService);
    }
}
