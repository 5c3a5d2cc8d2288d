package com.selvanix.music.moment.data.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * JSON keys are fixed by JSONField, so renaming a field keeps the wire name.
 */
public class PubFeedReq implements Serializable{
    /**
     * Values from ActionType: 0 publish, 1 share, 2 forward.
     */
    @JSONField(name = "actionType")
    public int actionType;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "message")
    public String message;

    /**
     * Values follow MsgType.
     */
    @JSONField(name = "msgType")
    public int msgType;// 0文字 1歌曲 2精选集 3mv 4专辑 5歌手 6文章 7动态 9榜单 11头条 12直播 13头条视频 14音乐人请求入库 15宠物 16艺术家V直播 18百科


    @JSONField(name = "picUrls")
    public List<String> picUrls;

    @JSONField(name = "shareWeibo")
    public boolean shareWeibo;

    @JSONField(name = "cardReq")
    public CardReq cardReq;

}
