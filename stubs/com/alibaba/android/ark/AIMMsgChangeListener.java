// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMMsgChangeListener {
    public abstract void OnMsgStatusChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgReadStatusChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgRecalled(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgExtensionChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgUserExtensionChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgLocalExtensionChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgUnreadCountChanged(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress);
}
