package com.selvanix.music.momentservice.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 0文字 1歌曲 2精选集 3mv 4专辑 5歌手 6文章 7动态 9榜单 11头条，
 * 12直播 13头条视频 14音乐人请求入库 15宠物 16艺术家V直播 18百科
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {
    /**
     * Not in numeric order (VIDEO 13, LIVE_ROOM 12); DEMO 8, TMS 10 and YOUKU 17 are missing from
     * the list above.
     */
    int
            TEXT = 0,
            SONG = 1,
            COLLECT = 2,
            MV = 3,
            ALBUM = 4,
            ARTIST = 5,
            COLUMN = 6,
            FEED = 7,
            DEMO = 8,
            CHART = 9,
            TMS = 10,
            HEAD_LINES = 11,
            VIDEO = 13,
            LIVE_ROOM = 12,
            REQUEST_SONG = 14,
            XIAMI_PET = 15,
            VLIVE = 16,
            YOUKU = 17,
            PEDIA = 18;
}
