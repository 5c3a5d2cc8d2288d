// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMConversation {
    public String cid;
    public String title;
    public String icon;
    public long createdAt;
    public long modifyTime;
    public int memberCount;
    public String draft;
    public HashMap<String, String> extension = new HashMap<>();
    public HashMap<String, String> userExtension = new HashMap<>();
    public int redPoint;
    public long topRank;
    public AIMUserId ownerUid;
    public ArrayList<AIMUserId> userids = new ArrayList<>();
    public ArrayList<AIMUserId> admins = new ArrayList<>();
    public AIMMessage lastMsg;
    public AIMConvStatus status = AIMConvStatus.CONV_STATUS_NORMAL;

    @Override public String toString() { return "AIMConversation{cid=" + cid + ", title=" + title + ", redPoint=" + redPoint + "}"; }
}
