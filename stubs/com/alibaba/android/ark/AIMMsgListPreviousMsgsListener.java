// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMMsgListPreviousMsgsListener {
    public abstract void OnSuccess(java.util.ArrayList<AIMMessage> msgs, boolean hasMore);
    public abstract void OnFailure(java.util.ArrayList<java.util.ArrayList<AIMMessage>> msgs, AIMError error);
}
