/*
 * Lists the predefined popup menu entries, each with a display name, an optional icon resource id
 * and an optional Navigator. The name is resolved from its string resource when the enum is
 * initialised. The icon stays a resource id that PopupMenuItemHolderView shows when it is
 * positive, and PopupMenuItemClickListener runs the Navigator on a tap.
 */
package com.selvanix.music.uikit.popupmenu;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.util.ContextUtil;

public enum PopupMenuItemConstant {

    /**
     * Entries with an icon pass both resource ids. Several share the same icon id, such as
     * MY_MUSIC_MODE_SWITCH and GENES, RENAME and EDIT, and ADD_SONG and CONTRIBUTE.
     */
    MY_MUSIC_MODE_SWITCH(ComponentResourceIds.ComponentStringIds.popup_menu_my_music_switch_mode,
            ComponentResourceIds.ComponentStringIds.icon_jiyinmoshi32),
    SCAN_LOCAL_MUSIC(ComponentResourceIds.ComponentStringIds.popup_menu_scan_local_music,
            ComponentResourceIds.ComponentStringIds.icon_saomiaobendigequ32),
    MATCH_LOCAL_MUSIC(ComponentResourceIds.ComponentStringIds.popup_menu_match_local_music,
            ComponentResourceIds.ComponentStringIds.icon_pipeifengmiangeci32),
    /**
     * Sort entries pass only a name, so their icon id is 0 and the row shows no type icon.
     */
    SORT_BY_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_letter),
    SORT_BY_DOWNLOAD_TIME(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_download_time),
    SORT_BY_FAVORITE_TIME(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_favorite_time),
    DOWNLOAD_HISTORY_RECORD(ComponentResourceIds.ComponentStringIds.popup_menu_download_history_record,
            ComponentResourceIds.ComponentStringIds.icon_xiazailishijilu32),
    OMNIBUS_DETAIL(ComponentResourceIds.ComponentStringIds.popup_menu_omnibus_detail,
            ComponentResourceIds.ComponentStringIds.icon_gedanxiangqing32),
    WIFI_AUTO_DOWNLOAD(ComponentResourceIds.ComponentStringIds.popup_menu_wifi_auto_download,
            ComponentResourceIds.ComponentStringIds.icon_wifizidongxiazai32),
    SHARE(ComponentResourceIds.ComponentStringIds.popup_menu_share,
            ComponentResourceIds.ComponentStringIds.icon_fenxiang),
    RENAME(ComponentResourceIds.ComponentStringIds.popup_menu_rename,
            ComponentResourceIds.ComponentStringIds.icon_bianji321),
    ADD_SONG(ComponentResourceIds.ComponentStringIds.popup_menu_add_song,
             ComponentResourceIds.ComponentStringIds.icon_tougao32),
    EDIT(ComponentResourceIds.ComponentStringIds.popup_menu_edit,
            ComponentResourceIds.ComponentStringIds.icon_bianji321),
    CONTRIBUTE(ComponentResourceIds.ComponentStringIds.popup_menu_contribute,
            ComponentResourceIds.ComponentStringIds.icon_tougao32),
    DELETE(ComponentResourceIds.ComponentStringIds.popup_menu_delete,
            ComponentResourceIds.ComponentStringIds.icon_shanchu32),
    ONLY_LOCAL(ComponentResourceIds.ComponentStringIds.popup_menu_only_local,
            ComponentResourceIds.ComponentStringIds.icon_zhikanbendi32),
    REPORT(ComponentResourceIds.ComponentStringIds.popup_menu_report,
            ComponentResourceIds.ComponentStringIds.icon_jubao32),
    DELETED_SONGS(ComponentResourceIds.ComponentStringIds.popup_menu_trash_song_entry,
            ComponentResourceIds.ComponentStringIds.icon_shanchudegequ32),
    UPGRADE_SONGS(ComponentResourceIds.ComponentStringIds.popup_menu_batch_upgrade_song_title,
            ComponentResourceIds.ComponentStringIds.icon_gequpinzhishengji32),
    CLOUD_DOWNLOAD(ComponentResourceIds.ComponentStringIds.popup_menu_cloud_download,
            ComponentResourceIds.ComponentStringIds.icon_yunduanliebiao32),
    REFRESH(ComponentResourceIds.ComponentStringIds.popup_menu_refresh,
            ComponentResourceIds.ComponentStringIds.icon_shuaxin32),
    GENES(ComponentResourceIds.ComponentStringIds.popup_menu_gene_mode,
            ComponentResourceIds.ComponentStringIds.icon_jiyinmoshi32),
    SORT_TYPE(ComponentResourceIds.ComponentStringIds.popup_menu_sort_type,
            ComponentResourceIds.ComponentStringIds.icon_paixu321),
    SORT_BY_SONG_DOWNLOAD_TIME(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_song_download_time),
    SORT_BY_SONG_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_song_name_letter),
    SORT_BY_SINGER_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_singer_name_letter),
    SORT_BY_ARTIST_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_artist_name_letter),
    SORT_BY_ALBUM_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_album_name_letter),
    SORT_BY_OMNIBUS_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_omnibus_name_letter),
    SORT_BY_FOLDER_NAME_LETTER(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_folder_name_letter),
    SORT_BY_SONG_ASSORT_COUNT(ComponentResourceIds.ComponentStringIds.popup_menu_sort_by_song_assort_count),
    SET_MAX_SIZE(ComponentResourceIds.ComponentStringIds.popup_menu_set_max_size,
            ComponentResourceIds.ComponentStringIds.icon_shezhihuancunkongjian32),

    GO_PLAY_HISTORY(ComponentResourceIds.ComponentStringIds.popup_menu_play_history, ComponentResourceIds.ComponentStringIds.icon_leijibofangjilu32),
    REWARD(ComponentResourceIds.ComponentStringIds.popup_menu_play_reward, ComponentResourceIds.ComponentStringIds.icon_zanshang32),
    /**
     * SCAN and SOUND_HOUND are the only entries with a Navigator, created from the given route
     * name. Every other entry gets null, so tapping it navigates nowhere from the click listener.
     */
    SCAN(ComponentResourceIds.ComponentStringIds.popup_menu_scan, ComponentResourceIds.ComponentStringIds.icon_saoyisao32, Navigator.create("scanner")),
    SOUND_HOUND(ComponentResourceIds.ComponentStringIds.popup_menu_sound_hound, ComponentResourceIds.ComponentStringIds.icon_tinggeshiqu32, Navigator.create("soundhound")),
    /**
     * The lone semicolon ends the constant list, so new entries can be appended above it with a
     * trailing comma.
     */
    ;

    /**
     * Resolved once, from the resources current at initialisation; a later locale change does not
     * update it.
     */
    private final String mName;
    /**
     * 0 means the entry has no icon.
     */
    private int mIconId;
    /**
     * Null for entries without navigation.
     */
    private final Navigator mNav;

    /**
     * Name-only entries chain to the two-argument constructor with icon 0.
     */
    PopupMenuItemConstant(int nameResId) {
        this(nameResId, 0);
    }

    /**
     * Chains to the full constructor with no Navigator.
     */
    PopupMenuItemConstant(int nameResId, int iconResId) {
        this(nameResId, iconResId, null);
    }

    PopupMenuItemConstant(int nameResId, int iconResId, Navigator nav) {
        // Runs during enum class initialisation, so ContextUtil must already hold a context before
        // any constant is first used, or the whole enum fails to load.
        mName = ContextUtil.getContext().getResources().getString(nameResId);
        mIconId = iconResId;
        mNav = nav;
    }

    /**
     * Returns the localized label resolved at initialisation.
     */
    public String getName() {
        return mName;
    }

    /**
     * Icon resource id, or 0 when the entry has none.
     */
    public int getIconId() {
        return mIconId;
    }

    /**
     * Null unless the entry was declared with a Navigator.
     */
    public Navigator getNav() {
        return mNav;
    }

}
