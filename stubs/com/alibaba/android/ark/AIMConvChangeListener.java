// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMConvChangeListener {
    public abstract void OnAddedConversations(java.util.ArrayList<AIMConversation> convs);
    public abstract void OnRemovedConversations(java.util.ArrayList<String> cids);
    public abstract void OnConvLastMessageChanged(java.util.ArrayList<AIMConversation> convs);
    public abstract void OnConvRedPointChanged(java.util.ArrayList<AIMConversation> convs);
    public abstract void OnConvStatusChanged(java.util.ArrayList<AIMConversation> convs);
}
