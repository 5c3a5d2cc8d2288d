// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMMsgListener {
    public abstract void OnAddedMessages(java.util.ArrayList<AIMNewMessage> msgs);
    public abstract void OnRemovedMessages(java.util.ArrayList<AIMMessage> msgs);
    public abstract void OnStoredMessages(java.util.ArrayList<AIMMessage> msgs);
}
