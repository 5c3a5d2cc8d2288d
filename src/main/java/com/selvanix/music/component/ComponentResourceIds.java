/*
 * Each nested class holds ids of one resource kind as static finals, each copied field by field.
 * The values are ids, not the colours, sizes, texts or views they name, so a caller resolves them
 * through Resources, a theme, an inflater or findViewById. Several kinds are split over more than
 * one group. The few names that repeat across groups read the same field, so they hold equal ids.
 */
package com.selvanix.music.component;

import com.selvanix.music.component.R;

/**
 * Resource ids of this module by kind, read from the generated R.
 */
public final class ComponentResourceIds {
    /**
     * Private and never called, so no instance exists; every member is a static nested class
     * reached by its qualified name.
     */
    private ComponentResourceIds() {
    }

    /**
     * Theme attribute ids. An id names an attribute, not its value. Theme.resolveAttribute fills a
     * TypedValue with whatever the current theme sets for it, and returns false when the theme
     * sets nothing.
     */
    public static final class AMUIAttr {
        /**
         * Each field here is a constant expression, usable as a switch case label, only when the
         * field it copies is constant too. Otherwise its value is read when this nested class is
         * first initialised.
         */
        public static final int amui_alpha_disabled = R.attr.amui_alpha_disabled;
        public static final int amui_alpha_pressed = R.attr.amui_alpha_pressed;
    }

    /**
     * Colour resource ids. As in setIconTextColor and setTitlePrimaryTextColor of the action bar
     * items, a caller turns one into a colour with ContextCompat.getColor. Handing the id straight
     * to setTextColor would paint the id number itself as an ARGB colour.
     */
    public static final class Color2 {
        /**
         * If the resource behind an id is a colour state list, ContextCompat.getColor returns only
         * its default colour.
         */
        public static final int CA0 = R.color.CA0;
        public static final int CB0 = R.color.CB0;
        /**
         * A separate entry from CB0 with its own id; nothing in this class chooses between the
         * two, so the caller decides which one to resolve.
         */
        public static final int CB0_night_mode = R.color.CB0_night_mode;
        public static final int CB1 = R.color.CB1;
        public static final int CC1 = R.color.CC1;
        public static final int CC3 = R.color.CC3;
        /**
         * Kept apart from CC3 in the same way; each of the pair is resolved by its own id.
         */
        public static final int CC3_night_mode = R.color.CC3_night_mode;
        public static final int CW0 = R.color.CW0;
        public static final int CW2 = R.color.CW2;
        public static final int billboard_function_bar_bg = R.color.billboard_function_bar_bg;
        public static final int billboard_function_divider_line = R.color.billboard_function_divider_line;
        public static final int billboard_white_70opacity = R.color.billboard_white_70opacity;
        /**
         * Its own entry, distinct from CA0, so the two ids differ even where the resolved colours
         * might match.
         */
        public static final int skin_CA0 = R.color.skin_CA0;
        public static final int userrole_musician_color = R.color.userrole_musician_color;
        /**
         * This module's own white entry, a different id from the platform's android.R.color.white,
         * even if both resolve to the same colour.
         */
        public static final int white = R.color.white;
    }

    /**
     * Two more colour ids, kept apart from Color2 but resolved in the same way.
     */
    public static final class ComponentColorIds {
        public static final int tt_c0_a80 = R.color.tt_c0_a80;
        public static final int tt_c2_a80 = R.color.tt_c2_a80;
    }

    /**
     * Dimension resource ids. getDimensionPixelSize rounds the size to whole pixels,
     * getDimensionPixelOffset truncates it and getDimension keeps the fraction, so the call chosen
     * can shift the result by a pixel. All three scale by the current display density.
     */
    public static final class ComponentDimenIds {
        public static final int live_room_recommend_top_room_msg_avatar_size = R.dimen.live_room_recommend_top_room_msg_avatar_size;
        public static final int live_room_recommend_top_room_msg_item_height = R.dimen.live_room_recommend_top_room_msg_item_height;
        public static final int popup_list_item_divider_height = R.dimen.popup_list_item_divider_height;
        public static final int popup_list_item_height = R.dimen.popup_list_item_height;
        public static final int popup_menu_listview_item_check_view_width = R.dimen.popup_menu_listview_item_check_view_width;
        public static final int popup_menu_listview_item_height = R.dimen.popup_menu_listview_item_height;
        public static final int popup_menu_listview_item_icon_view_width = R.dimen.popup_menu_listview_item_icon_view_width;
        public static final int popup_menu_listview_item_title_view_width = R.dimen.popup_menu_listview_item_title_view_width;
    }

    /**
     * String resource ids of the kind that ActionViewIcon's constructor and setIconText(int) take
     * as iconStringRes. The text is looked up only when setText receives the id, using the current
     * configuration.
     */
    public static final class ComponentIconIds {
        public static final int icon_gengduoyou24 = R.string.icon_gengduoyou24;
        public static final int icon_youjiantouyou241 = R.string.icon_youjiantouyou241;
    }

    /**
     * Layout resource ids for LayoutInflater.inflate. Each call builds a new view tree. With a
     * parent and attachToRoot false, the root gets the parent's layout params without being added;
     * a null parent drops the root's layout_ attributes.
     */
    public static final class ComponentLayoutIds {
        public static final int component_cell_artist = R.layout.component_cell_artist;
        public static final int component_cell_headline = R.layout.component_cell_headline;
        public static final int component_cell_middle_mv = R.layout.component_cell_middle_mv;
        public static final int component_cell_mv = R.layout.component_cell_mv;
        public static final int component_headline_big_img = R.layout.component_headline_big_img;
        public static final int component_headline_with_content = R.layout.component_headline_with_content;
        public static final int component_item_album_two_grid = R.layout.component_item_album_two_grid;
        public static final int component_item_artist = R.layout.component_item_artist;
        public static final int component_item_common = R.layout.component_item_common;
        public static final int component_item_genre = R.layout.component_item_genre;
        public static final int component_item_headline = R.layout.component_item_headline;
        public static final int component_item_headline_list = R.layout.component_item_headline_list;
        public static final int component_item_mv = R.layout.component_item_mv;
        public static final int component_item_single_headline = R.layout.component_item_single_headline;
        public static final int component_item_single_middle_headline = R.layout.component_item_single_middle_headline;
        public static final int component_item_tag = R.layout.component_item_tag;
        public static final int component_layout_action_song_menu = R.layout.component_layout_action_song_menu;
        public static final int component_music_story_card = R.layout.component_music_story_card;
        public static final int component_song_menu_bar = R.layout.component_song_menu_bar;
        public static final int component_three_headline = R.layout.component_three_headline;
        public static final int component_view_holder_single_headline = R.layout.component_view_holder_single_headline;
        public static final int component_view_holder_single_mv = R.layout.component_view_holder_single_mv;
        public static final int home_list_item_live_room_entrance_msg_comment_item = R.layout.home_list_item_live_room_entrance_msg_comment_item;
        public static final int layout_live_room_item = R.layout.layout_live_room_item;
        public static final int layout_live_room_large_item = R.layout.layout_live_room_large_item;
        public static final int popup_dialog_default_list_item = R.layout.popup_dialog_default_list_item;
        public static final int popup_dialog_layout = R.layout.popup_dialog_layout;
        public static final int popup_menu_list_item = R.layout.popup_menu_list_item;
        public static final int useravatar_layout = R.layout.useravatar_layout;
    }

    /**
     * String resource ids with the icon_ prefix and the popup_menu_ prefix sit together in one
     * group. All are resolved through getString or setText(int); further string ids are in
     * ComponentIconIds and StringIds.
     */
    public static final class ComponentStringIds {
        public static final int home_item_live_room_entrance_top_msg_send_image = R.string.home_item_live_room_entrance_top_msg_send_image;
        public static final int home_list_item_live_room_entrance_recent_song = R.string.home_list_item_live_room_entrance_recent_song;
        /**
         * Entries run in name order within the group. The order changes nothing, since each field
         * reads its own entry.
         */
        public static final int icon_bianji321 = R.string.icon_bianji321;
        public static final int icon_fenxiang = R.string.icon_fenxiang;
        public static final int icon_gedanxiangqing32 = R.string.icon_gedanxiangqing32;
        public static final int icon_gequpinzhishengji32 = R.string.icon_gequpinzhishengji32;
        public static final int icon_jiyinmoshi32 = R.string.icon_jiyinmoshi32;
        public static final int icon_jubao32 = R.string.icon_jubao32;
        public static final int icon_leijibofangjilu32 = R.string.icon_leijibofangjilu32;
        public static final int icon_paixu321 = R.string.icon_paixu321;
        public static final int icon_pipeifengmiangeci32 = R.string.icon_pipeifengmiangeci32;
        public static final int icon_saomiaobendigequ32 = R.string.icon_saomiaobendigequ32;
        public static final int icon_saoyisao32 = R.string.icon_saoyisao32;
        public static final int icon_shanchu32 = R.string.icon_shanchu32;
        public static final int icon_shanchudegequ32 = R.string.icon_shanchudegequ32;
        public static final int icon_shezhihuancunkongjian32 = R.string.icon_shezhihuancunkongjian32;
        public static final int icon_shuaxin32 = R.string.icon_shuaxin32;
        public static final int icon_tinggeshiqu32 = R.string.icon_tinggeshiqu32;
        public static final int icon_tougao32 = R.string.icon_tougao32;
        public static final int icon_wifizidongxiazai32 = R.string.icon_wifizidongxiazai32;
        public static final int icon_xiazailishijilu32 = R.string.icon_xiazailishijilu32;
        public static final int icon_yunduanliebiao32 = R.string.icon_yunduanliebiao32;
        public static final int icon_zanshang32 = R.string.icon_zanshang32;
        public static final int icon_zhikanbendi32 = R.string.icon_zhikanbendi32;
        /**
         * getString on these returns the text for the current locale, so a label read once and
         * cached will not follow a later locale change.
         */
        public static final int popup_menu_add_song = R.string.popup_menu_add_song;
        public static final int popup_menu_batch_upgrade_song_title = R.string.popup_menu_batch_upgrade_song_title;
        public static final int popup_menu_cloud_download = R.string.popup_menu_cloud_download;
        public static final int popup_menu_contribute = R.string.popup_menu_contribute;
        public static final int popup_menu_delete = R.string.popup_menu_delete;
        public static final int popup_menu_download_history_record = R.string.popup_menu_download_history_record;
        public static final int popup_menu_edit = R.string.popup_menu_edit;
        public static final int popup_menu_gene_mode = R.string.popup_menu_gene_mode;
        public static final int popup_menu_match_local_music = R.string.popup_menu_match_local_music;
        public static final int popup_menu_my_music_switch_mode = R.string.popup_menu_my_music_switch_mode;
        public static final int popup_menu_omnibus_detail = R.string.popup_menu_omnibus_detail;
        public static final int popup_menu_only_local = R.string.popup_menu_only_local;
        public static final int popup_menu_play_history = R.string.popup_menu_play_history;
        public static final int popup_menu_play_reward = R.string.popup_menu_play_reward;
        public static final int popup_menu_refresh = R.string.popup_menu_refresh;
        public static final int popup_menu_rename = R.string.popup_menu_rename;
        public static final int popup_menu_report = R.string.popup_menu_report;
        public static final int popup_menu_scan = R.string.popup_menu_scan;
        public static final int popup_menu_scan_local_music = R.string.popup_menu_scan_local_music;
        public static final int popup_menu_set_max_size = R.string.popup_menu_set_max_size;
        public static final int popup_menu_share = R.string.popup_menu_share;
        public static final int popup_menu_sort_by_album_name_letter = R.string.popup_menu_sort_by_album_name_letter;
        public static final int popup_menu_sort_by_artist_name_letter = R.string.popup_menu_sort_by_artist_name_letter;
        public static final int popup_menu_sort_by_download_time = R.string.popup_menu_sort_by_download_time;
        public static final int popup_menu_sort_by_favorite_time = R.string.popup_menu_sort_by_favorite_time;
        public static final int popup_menu_sort_by_folder_name_letter = R.string.popup_menu_sort_by_folder_name_letter;
        public static final int popup_menu_sort_by_letter = R.string.popup_menu_sort_by_letter;
        public static final int popup_menu_sort_by_omnibus_name_letter = R.string.popup_menu_sort_by_omnibus_name_letter;
        public static final int popup_menu_sort_by_singer_name_letter = R.string.popup_menu_sort_by_singer_name_letter;
        public static final int popup_menu_sort_by_song_assort_count = R.string.popup_menu_sort_by_song_assort_count;
        public static final int popup_menu_sort_by_song_download_time = R.string.popup_menu_sort_by_song_download_time;
        public static final int popup_menu_sort_by_song_name_letter = R.string.popup_menu_sort_by_song_name_letter;
        public static final int popup_menu_sort_type = R.string.popup_menu_sort_type;
        public static final int popup_menu_sound_hound = R.string.popup_menu_sound_hound;
        public static final int popup_menu_trash_song_entry = R.string.popup_menu_trash_song_entry;
        public static final int popup_menu_wifi_auto_download = R.string.popup_menu_wifi_auto_download;
    }

    /**
     * A style resource id. It can be passed wherever a theme id is taken, such as the themeResId
     * argument of a Dialog constructor.
     */
    public static final class ComponentStyleIds {
        public static final int PopupDialogTheme = R.style.PopupDialogTheme;
    }

    /**
     * View ids for findViewById. One id may be given to views in many layouts, so a lookup returns
     * a matching view within the tree it searches from. It returns null, without throwing, when
     * that tree has none.
     */
    public static final class ComponentViewIds {
        public static final int action = R.id.action;
        public static final int album_endfix = R.id.album_endfix;
        public static final int artist_avatar = R.id.artist_avatar;
        public static final int artist_left = R.id.artist_left;
        public static final int artist_mid = R.id.artist_mid;
        public static final int artist_name = R.id.artist_name;
        public static final int artist_right = R.id.artist_right;
        public static final int artist_tag = R.id.artist_tag;
        public static final int avatar = R.id.avatar;
        public static final int bottom_margin = R.id.bottom_margin;
        public static final int btn_allplay = R.id.btn_allplay;
        public static final int btn_play = R.id.btn_play;
        /**
         * This module's own content id, a different value from the platform's
         * android.R.id.content, so it does not locate the window's content frame.
         */
        public static final int content = R.id.content;
        public static final int cover = R.id.cover;
        public static final int delete_icon = R.id.delete_icon;
        public static final int des = R.id.des;
        public static final int detail_bar_song_count = R.id.detail_bar_song_count;
        public static final int divider_line = R.id.divider_line;
        public static final int genre_cover = R.id.genre_cover;
        public static final int headline_avatar = R.id.headline_avatar;
        public static final int headline_content = R.id.headline_content;
        public static final int headline_cover = R.id.headline_cover;
        public static final int headline_cover1 = R.id.headline_cover1;
        public static final int headline_cover2 = R.id.headline_cover2;
        public static final int headline_cover3 = R.id.headline_cover3;
        public static final int headline_hot = R.id.headline_hot;
        public static final int headline_sub_title = R.id.headline_sub_title;
        public static final int headline_title = R.id.headline_title;
        public static final int hot = R.id.hot;
        public static final int icon_container = R.id.icon_container;
        public static final int icon_more = R.id.icon_more;
        public static final int identificationLabel = R.id.identificationLabel;
        public static final int insight_cell_item_left = R.id.insight_cell_item_left;
        public static final int insight_cell_item_right = R.id.insight_cell_item_right;
        public static final int item1_cover = R.id.item1_cover;
        public static final int item1_tag = R.id.item1_tag;
        public static final int itv_yinyueren = R.id.itv_yinyueren;
        public static final int iv_icon_play = R.id.iv_icon_play;
        public static final int layout = R.id.layout;
        public static final int layout_container = R.id.layout_container;
        /**
         * This module's own list id, different from android.R.id.list, which some platform list
         * classes look for.
         */
        public static final int list = R.id.list;
        public static final int live_room_entrance_msg_avatar = R.id.live_room_entrance_msg_avatar;
        public static final int live_room_entrance_msg_content = R.id.live_room_entrance_msg_content;
        public static final int live_room_recommend_top_comment = R.id.live_room_recommend_top_comment;
        public static final int live_room_recommend_top_expression = R.id.live_room_recommend_top_expression;
        public static final int live_room_recommend_top_heat = R.id.live_room_recommend_top_heat;
        public static final int live_room_recommend_top_image = R.id.live_room_recommend_top_image;
        public static final int live_room_recommend_top_mark = R.id.live_room_recommend_top_mark;
        public static final int live_room_recommend_top_name = R.id.live_room_recommend_top_name;
        public static final int live_room_recommend_top_online = R.id.live_room_recommend_top_online;
        public static final int live_room_recommend_top_owner_avatar = R.id.live_room_recommend_top_owner_avatar;
        public static final int live_room_recommend_top_recent_song_name = R.id.live_room_recommend_top_recent_song_name;
        public static final int live_room_recommend_top_tags = R.id.live_room_recommend_top_tags;
        public static final int music_story_card_footer = R.id.music_story_card_footer;
        public static final int music_story_header = R.id.music_story_header;
        public static final int music_story_song_1 = R.id.music_story_song_1;
        public static final int music_story_song_2 = R.id.music_story_song_2;
        public static final int music_story_song_3 = R.id.music_story_song_3;
        public static final int mv_card_large = R.id.mv_card_large;
        public static final int mv_cell_item_left = R.id.mv_cell_item_left;
        public static final int mv_cell_item_right = R.id.mv_cell_item_right;
        public static final int mv_duration = R.id.mv_duration;
        public static final int nickname = R.id.nickname;
        public static final int playtime_label = R.id.playtime_label;
        public static final int popup_dialog_title = R.id.popup_dialog_title;
        public static final int popup_dialog_title_close = R.id.popup_dialog_title_close;
        public static final int popup_list_item_icon = R.id.popup_list_item_icon;
        public static final int popup_list_item_text = R.id.popup_list_item_text;
        public static final int popup_menu_bottom_line = R.id.popup_menu_bottom_line;
        public static final int popup_menu_check = R.id.popup_menu_check;
        public static final int popup_menu_icon = R.id.popup_menu_icon;
        public static final int popup_menu_title = R.id.popup_menu_title;
        public static final int price_buy_label = R.id.price_buy_label;
        public static final int red_dot = R.id.red_dot;
        public static final int root = R.id.root;
        public static final int section_insight_view_large = R.id.section_insight_view_large;
        public static final int simple_label = R.id.simple_label;
        public static final int sub_title = R.id.sub_title;
        public static final int sub_title_2 = R.id.sub_title_2;
        public static final int subtitle = R.id.subtitle;
        public static final int subtitle_right = R.id.subtitle_right;
        public static final int tag_label = R.id.tag_label;
        /**
         * Also copied into id.title; both read R.id.title, so the two fields are equal and find
         * the same views.
         */
        public static final int title = R.id.title;
        public static final int top_margin = R.id.top_margin;
        public static final int tv_mv_band_name = R.id.tv_mv_band_name;
        public static final int tv_mv_title = R.id.tv_mv_title;
        /**
         * userAvatar and user_avatar are separate entries with separate ids; a lookup by one never
         * finds a view given the other.
         */
        public static final int userAvatar = R.id.userAvatar;
        public static final int user_avatar = R.id.user_avatar;
        public static final int user_name = R.id.user_name;
        public static final int video_cover = R.id.video_cover;
        public static final int video_time = R.id.video_time;
        public static final int view_count = R.id.view_count;
    }

    /**
     * More dimension ids, resolved the same way as those in ComponentDimenIds; each size in pixels
     * is read from the resources at runtime, not stored here.
     */
    public static final class Dimension {
        public static final int identification_label_12 = R.dimen.identification_label_12;
        public static final int identification_label_13 = R.dimen.identification_label_13;
        public static final int identification_label_14 = R.dimen.identification_label_14;
        public static final int identification_label_16 = R.dimen.identification_label_16;
        public static final int identification_label_8 = R.dimen.identification_label_8;
        public static final int identification_label_9 = R.dimen.identification_label_9;
    }

    /**
     * A drawable id, loaded with ContextCompat.getDrawable or applied with setBackgroundResource.
     */
    public static final class Drawable {
        public static final int skin_tag_bg_dark = R.drawable.skin_tag_bg_dark;
    }

    /**
     * Further drawable ids. ContextCompat.getDrawable returns a Drawable whose constant state may
     * be shared with other loads of the same id, so call mutate() on it before changing its tint
     * or alpha.
     */
    public static final class DrawableIds {
        public static final int bg_component_song_menu_bar_playall_board = R.drawable.bg_component_song_menu_bar_playall_board;
        /**
         * A drawable entry, unlike the icon_ names in the string groups, so it loads through
         * getDrawable rather than getString.
         */
        public static final int icon_yinleren16 = R.drawable.icon_yinleren16;
        public static final int skin_bg_common_rect_corner_gray = R.drawable.skin_bg_common_rect_corner_gray;
    }

    /**
     * Further string ids, read the same way as those in ComponentStringIds.
     */
    public static final class StringIds {
        public static final int all_play = R.string.all_play;
        public static final int boards_function_item_song_placeholder = R.string.boards_function_item_song_placeholder;
        public static final int icon_bofang16 = R.string.icon_bofang16;
        public static final int icon_duoxuan32 = R.string.icon_duoxuan32;
        public static final int icon_paixu32 = R.string.icon_paixu32;
        public static final int icon_pajiantianjia32 = R.string.icon_pajiantianjia32;
        public static final int icon_shezhi32 = R.string.icon_shezhi32;
        public static final int icon_sousuo32 = R.string.icon_sousuo32;
        public static final int icon_suijibofang16 = R.string.icon_suijibofang16;
        public static final int icon_xiazai321 = R.string.icon_xiazai321;
        /**
         * random_play and all_play are read with getString, just like the icon_ entries beside
         * them.
         */
        public static final int random_play = R.string.random_play;
    }

    /**
     * Styleable data for reading custom view attributes. Each int[] lists attribute ids to hand to
     * obtainStyledAttributes, and each int is an index into the TypedArray that call returns,
     * which the caller must recycle afterwards.
     */
    public static final class Styleable {
        /**
         * Holds the same array object as R.styleable.AMUILayout. final fixes only the reference,
         * so a write to one of its elements would show through both names.
         */
        public static final int[] AMUILayout = R.styleable.AMUILayout;
        /**
         * An index, not an attribute id. With a TypedArray from obtainStyledAttributes(attrs,
         * AMUILayout), getColor(AMUILayout_amui_disableTextColor, fallback) reads that attribute,
         * or gives fallback when it is unset.
         */
        public static final int AMUILayout_amui_disableTextColor = R.styleable.AMUILayout_amui_disableTextColor;
        public static final int AMUILayout_amui_enableTextColor = R.styleable.AMUILayout_amui_enableTextColor;
        public static final int AMUILayout_amui_selectedTextColor = R.styleable.AMUILayout_amui_selectedTextColor;
        public static final int AMUILayout_amui_textColor = R.styleable.AMUILayout_amui_textColor;
        public static final int AMUILayout_amui_unSelectedTextColor = R.styleable.AMUILayout_amui_unSelectedTextColor;
        /**
         * The android_ prefix marks the platform's textColor attribute, listed in this array next
         * to the custom ones, so one TypedArray reads both.
         */
        public static final int AMUILayout_android_textColor = R.styleable.AMUILayout_android_textColor;
        /**
         * The indices below are valid only against a TypedArray built from this CheckTabLayout
         * array; used with another array they would read a different attribute or none.
         */
        public static final int[] CheckTabLayout = R.styleable.CheckTabLayout;
        public static final int CheckTabLayout_ctl_borderColor = R.styleable.CheckTabLayout_ctl_borderColor;
        public static final int CheckTabLayout_ctl_checkedBgColor = R.styleable.CheckTabLayout_ctl_checkedBgColor;
        public static final int CheckTabLayout_ctl_cornerRadius = R.styleable.CheckTabLayout_ctl_cornerRadius;
        public static final int CheckTabLayout_ctl_defaultCheckedPosition = R.styleable.CheckTabLayout_ctl_defaultCheckedPosition;
        public static final int CheckTabLayout_ctl_disableBgColor = R.styleable.CheckTabLayout_ctl_disableBgColor;
        public static final int CheckTabLayout_ctl_disableBorderColor = R.styleable.CheckTabLayout_ctl_disableBorderColor;
        public static final int CheckTabLayout_ctl_lineWidth = R.styleable.CheckTabLayout_ctl_lineWidth;
        public static final int CheckTabLayout_ctl_tabMinWidth = R.styleable.CheckTabLayout_ctl_tabMinWidth;
        public static final int CheckTabLayout_ctl_tabPaddingLeft = R.styleable.CheckTabLayout_ctl_tabPaddingLeft;
        public static final int CheckTabLayout_ctl_tabPaddingRight = R.styleable.CheckTabLayout_ctl_tabPaddingRight;
        public static final int CheckTabLayout_ctl_tabTextAppearance = R.styleable.CheckTabLayout_ctl_tabTextAppearance;
        public static final int CheckTabLayout_ctl_themeColor = R.styleable.CheckTabLayout_ctl_themeColor;
        public static final int CheckTabLayout_ctl_titles = R.styleable.CheckTabLayout_ctl_titles;
        public static final int CheckTabLayout_ctl_unCheckedBgColor = R.styleable.CheckTabLayout_ctl_unCheckedBgColor;
        /**
         * Same pairing rule: the UserAvatarLayout_ indices belong to this array alone.
         */
        public static final int[] UserAvatarLayout = R.styleable.UserAvatarLayout;
        public static final int UserAvatarLayout_ual_border_color = R.styleable.UserAvatarLayout_ual_border_color;
        public static final int UserAvatarLayout_ual_border_width = R.styleable.UserAvatarLayout_ual_border_width;
        public static final int UserAvatarLayout_ual_il_type = R.styleable.UserAvatarLayout_ual_il_type;
        public static final int UserAvatarLayout_ual_margin_bottom = R.styleable.UserAvatarLayout_ual_margin_bottom;
        public static final int UserAvatarLayout_ual_margin_right = R.styleable.UserAvatarLayout_ual_margin_right;
        /**
         * An array whose one index, XiamiSongMenuBarStyle_theme_style, follows directly.
         */
        public static final int[] XiamiSongMenuBarStyle = R.styleable.XiamiSongMenuBarStyle;
        public static final int XiamiSongMenuBarStyle_theme_style = R.styleable.XiamiSongMenuBarStyle_theme_style;
        /**
         * Mixes the platform text attribute, indexed by XiamiTagView_android_text, with the custom
         * tag attributes in one array.
         */
        public static final int[] XiamiTagView = R.styleable.XiamiTagView;
        public static final int XiamiTagView_android_text = R.styleable.XiamiTagView_android_text;
        public static final int XiamiTagView_tag_horizontal_padding = R.styleable.XiamiTagView_tag_horizontal_padding;
        public static final int XiamiTagView_tag_text_max_length = R.styleable.XiamiTagView_tag_text_max_length;
        /**
         * Like every index here, this is a position. Passing it to Theme.resolveAttribute or to
         * getColor on Resources would treat it as an unrelated resource id.
         */
        public static final int XiamiTagView_tag_view_name = R.styleable.XiamiTagView_tag_view_name;
    }

    /**
     * The lower-case groups copy the nested class names of R and sit beside upper-case groups of
     * the same kinds. They also read R directly, so each field here has the value of the field it
     * names.
     */
    public static final class color {
        public static final int CC2 = R.color.CC2;
    }

    /**
     * One more drawable id, loaded like those in Drawable and DrawableIds.
     */
    public static final class drawable {
        public static final int shadow_card = R.drawable.shadow_card;
    }

    /**
     * View ids. cover, sub_title and title repeat entries of ComponentViewIds and, reading the
     * same fields, hold the same values.
     */
    public static final class id {
        public static final int cover = R.id.cover;
        public static final int item_tag = R.id.item_tag;
        public static final int label_root_view = R.id.label_root_view;
        public static final int music_label_cover = R.id.music_label_cover;
        public static final int music_label_cover_line = R.id.music_label_cover_line;
        public static final int music_label_sub_title = R.id.music_label_sub_title;
        public static final int music_label_title = R.id.music_label_title;
        public static final int sub_title = R.id.sub_title;
        public static final int title = R.id.title;
    }

    /**
     * Further layout ids, inflated the same way as those in ComponentLayoutIds.
     */
    public static final class layout {
        /**
         * When the copied fields are constants, callers compile these values in directly. A caller
         * built against an older set keeps its old ids until it is rebuilt.
         */
        public static final int component_item_music_label = R.layout.component_item_music_label;
        public static final int component_music_library_album_shadow_card = R.layout.component_music_library_album_shadow_card;
        /**
         * Like every group here, it holds only ids, so inflating, resolving and recycling stay the
         * caller's work.
         */
        public static final int component_music_library_collect_shadow_card = R.layout.component_music_library_collect_shadow_card;
    }
}
