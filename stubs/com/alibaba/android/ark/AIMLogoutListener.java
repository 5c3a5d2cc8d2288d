// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMLogoutListener {
    public abstract void OnSuccess();
    public abstract void OnFailure(AIMError error);
}
