/*
 * Holds the one table of page nodes as public static constants, each a Pair of a page name and its
 * spm-b segment made by the node helper. All constants are built once when the class initializes,
 * and the NodeB classes elsewhere extend this one, so a constant read through any of them is the
 * same Pair object.
 */
package com.sl.whale.component.usertrack.spm;

import android.util.Pair;

/**
 * 页面节点：页面名与 spm-b 段。
 * The one table of page nodes; the other NodeB names (PageNameRegistry2.NodeB, TrackNodes.NodeB, …)
 * extend it, so each constant is defined here once.
 */
public class NodeB {

    /**
     * Makes a node from an spm-b segment: first is the segment with "Page_" put in front, second
     * is the segment as given. For example node("whale_feed") gives ("Page_whale_feed",
     * "whale_feed"). Every constant below goes through here, so each page name and its segment
     * differ only by that prefix.
     */
    private static Pair<String, String> node(String spmB) {
        return new Pair<>("Page_" + spmB, spmB);
    }

    /**
     * The pairs are shared by every caller; android.util.Pair keeps first and second in final
     * fields, so no caller can change a node that others read.
     */
    public static final Pair<String, String> WHALE_ACCOUNT_BIND = node("whale_account_bind");
    public static final Pair<String, String> WHALE_BARRAGE_OFFSET = node("whale_barrage_offset");
    public static final Pair<String, String> WHALE_BARRAGE_OPERATE = node("whale_barrage_operate");
    public static final Pair<String, String> WHALE_BIND_PHONE = node("whale_bind_phone");
    public static final Pair<String, String> WHALE_CHOOSE_SONG_HOT = node("whale_choose_song_hot");
    public static final Pair<String, String> WHALE_CHOOSE_SONG_RECOMMEND = node("whale_choose_song_recommend");
    public static final Pair<String, String> WHALE_DUET = node("whale_duet");
    public static final Pair<String, String> WHALE_EDIT_GALLERY_SELECT = node("whale_edit_gallery_select");
    public static final Pair<String, String> WHALE_FANS_LIST = node("whale_fans_list");
    /**
     * A segment that starts with another one still makes its own node: WHALE_FEED gives
     * "Page_whale_feed" and WHALE_FEED_COMMENT gives "Page_whale_feed_comment", so events from the
     * comment page are not counted under the feed.
     */
    public static final Pair<String, String> WHALE_FEED = node("whale_feed");
    public static final Pair<String, String> WHALE_FEED_COMMENT = node("whale_feed_comment");
    public static final Pair<String, String> WHALE_FEED_COMMENT_VOICE = node("whale_feed_comment_voice");
    public static final Pair<String, String> WHALE_FEED_SHARE = node("whale_feed_share");
    public static final Pair<String, String> WHALE_FOLLOWED_LIST = node("whale_followed_list");
    public static final Pair<String, String> WHALE_FOLLOW_FEED = node("whale_follow_feed");
    public static final Pair<String, String> WHALE_GROUP_EMOTION_MANAGE = node("whale_group_emotion_manage");
    public static final Pair<String, String> WHALE_GROUP_PRODUCT_SET = node("whale_group_product_set");
    public static final Pair<String, String> WHALE_INVITE_ACCEPT = node("whale_invite_accept");
    public static final Pair<String, String> WHALE_INVITE_FRIEND = node("whale_invite_friend");
    public static final Pair<String, String> WHALE_JING_BAND = node("whale_jing_band");
    /**
     * Told apart from WHALE_JING_BAND only by the suffix, which carries into the page name
     * "Page_whale_jing_band_v5".
     */
    public static final Pair<String, String> WHALE_JING_BAND_V5 = node("whale_jing_band_v5");
    public static final Pair<String, String> WHALE_KOL_DIALOG = node("whale_kol_dialog");
    public static final Pair<String, String> WHALE_MESSAGE = node("whale_message");
    public static final Pair<String, String> WHALE_MESSAGE_COMMENT = node("whale_message_comment");
    public static final Pair<String, String> WHALE_MESSAGE_DYNAMICS = node("whale_message_dynamics");
    public static final Pair<String, String> WHALE_MESSAGE_NOTIFY = node("whale_message_notify");
    /**
     * The group and letter nodes keep "page" inside their segment, so the prefix doubles it: this
     * one gives ("Page_whale_page_group_add_manager_list", "whale_page_group_add_manager_list").
     */
    public static final Pair<String, String> WHALE_PAGE_GROUP_ADD_MANAGER_LIST = node("whale_page_group_add_manager_list");
    public static final Pair<String, String> WHALE_PAGE_GROUP_CREATE = node("whale_page_group_create");
    public static final Pair<String, String> WHALE_PAGE_GROUP_EDIT = node("whale_page_group_edit");
    public static final Pair<String, String> WHALE_PAGE_GROUP_INVITE_ATTENTION = node("whale_page_group_invite_attention");
    public static final Pair<String, String> WHALE_PAGE_GROUP_INVITE_FANS = node("whale_page_group_invite_fans");
    public static final Pair<String, String> WHALE_PAGE_GROUP_MANAGER_LSIT = node("whale_page_group_manager_lsit");
    public static final Pair<String, String> WHALE_PAGE_GROUP_SETTING = node("whale_page_group_setting");
    public static final Pair<String, String> WHALE_PAGE_GROUP_USER_LIST = node("whale_page_group_user_list");
    public static final Pair<String, String> WHALE_PAGE_LETTER_DETAIL = node("whale_page_letter_detail");
    public static final Pair<String, String> WHALE_PAGE_LETTER_DETAIL_SETTING = node("whale_page_letter_detail_setting");
    public static final Pair<String, String> WHALE_PAGE_LETTER_LIST = node("whale_page_letter_list");
    public static final Pair<String, String> WHALE_PAGE_TOPIC_DETAIL = node("whale_page_topic_detail");
    public static final Pair<String, String> WHALE_PUBLISH = node("whale_publish");
    public static final Pair<String, String> WHALE_PUBLISH_TOPICSELECT = node("whale_publish_topicselect");
    public static final Pair<String, String> WHALE_SCREEN_RECORDER = node("whale_screen_recorder");
    public static final Pair<String, String> WHALE_SEARCH_RESULT = node("whale_search_result");
    public static final Pair<String, String> WHALE_SEARCH_SONG_RESULT = node("whale_search_song_result");
    public static final Pair<String, String> WHALE_SEARCH_TOPIC_RESULT = node("whale_search_topic_result");
    public static final Pair<String, String> WHALE_SING = node("whale_sing");
    public static final Pair<String, String> WHALE_SING_CUT = node("whale_sing_cut");
    public static final Pair<String, String> WHALE_SING_DEBUG = node("whale_sing_debug");
    public static final Pair<String, String> WHALE_SING_TUNING = node("whale_sing_tuning");
    public static final Pair<String, String> WHALE_TRANSCRIBE = node("whale_transcribe");
    /**
     * A new node needs only one more line here calling node with its segment; every subclass
     * offers it through inheritance without a change of its own.
     */
    public static final Pair<String, String> WHALE_USER_CENTER = node("whale_user_center");
}
