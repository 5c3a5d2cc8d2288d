// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMessage {
    public String mid;
    public String localid;
    public String cid;
    public long createdAt;
    public boolean isRead;
    public boolean isRecall;
    public AIMMsgSendStatus status = AIMMsgSendStatus.SEND_STATUS_SENDING;
    public HashMap<String, String> extension = new HashMap<>();
    public HashMap<String, String> userExtension = new HashMap<>();
    public HashMap<String, String> localExtension = new HashMap<>();
    public AIMMsgContent content;
    public AIMUserId sender;

    public boolean getIsRecall() { return isRecall; }

    public long getCreatedAt() { return createdAt; }

    @Override public String toString() { return "AIMMessage{mid=" + mid + ", localid=" + localid + ", cid=" + cid + ", status=" + status + ", isRecall=" + isRecall + "}"; }
}
