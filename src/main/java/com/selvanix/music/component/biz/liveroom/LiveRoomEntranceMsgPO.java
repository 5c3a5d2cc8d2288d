package com.selvanix.music.component.biz.liveroom;

/**
 * A message of a live room entrance: its kind (101 text, 20002 image) and its JSON body.
 */
public class LiveRoomEntranceMsgPO {
    public int subType;
    public String msgBody;

    /**
     * The parsed body: text content and the sender's nickname and avatar.
     */
    public static class LiveRoomEntranceMsgBody {
        public String content;
        public String fNick;
        public String fAvatar;
    }
}
