/*
 * Maps Activity classes to their tracking page pairs from PageIds, filled once by a static
 * initializer when the class is first initialized, so a screen's title and page id can be looked
 * up from its Activity class.
 */
package com.sl.whale.component.usertrack.mapping;

import android.util.Pair;

import com.sl.whale.component.usertrack.spm.PageIds;
import com.sl.whale.module.login.view.RegisterOrLoginActivity;
import com.sl.whale.module.produce.publish.pickbg.PickBgActivity;
import com.sl.whale.module.profile.view.WhaleAboutActivity;
import com.sl.whale.module.profile.view.WhaleFeedbackActivity;
import com.sl.whale.module.profile.view.WhaleSettingActivity;
import com.sl.whale.module.profile.view.WhaleUserInfoEditActivity;
import com.sl.whale.module.profile.view.WhaleWalletActivity;
import com.sl.whale.module.profile.view.WhaleWithDrawActivity;
import com.sl.whale.module.search.view.WhaleSearchEntranceActivity;

import java.util.HashMap;

public class PageMap {
    /**
     * Keys are exact Class objects, so a subclass of a mapped activity gets no entry and get
     * returns null for any unmapped screen; the map is public and mutable, so a put elsewhere
     * changes what every caller sees.
     */
    public static final HashMap<Class, Pair<String, String>> pageMap = new HashMap<>();

    static {
        pageMap.put(WhaleSettingActivity.class, PageIds.settingsPage);
        pageMap.put(RegisterOrLoginActivity.class, PageIds.phoneLoginRegisterPage);
        pageMap.put(WhaleFeedbackActivity.class, PageIds.settingsFeedbackPage);
        pageMap.put(WhaleUserInfoEditActivity.class, PageIds.settingsEditProfilePage);
        pageMap.put(WhaleWalletActivity.class, PageIds.myRedPacketPage);
        pageMap.put(WhaleWithDrawActivity.class, PageIds.withdrawDetailPage);
        pageMap.put(WhaleAboutActivity.class, PageIds.settingsAboutPage);
        pageMap.put(WhaleSearchEntranceActivity.class, PageIds.searchPage);
        // PickBgActivity gets the material-pick pair under the sing-complete page, not the
        // neighbouring album-pick pair in PageIds.
        pageMap.put(PickBgActivity.class, PageIds.singCompleteMaterialPickPage);
    }
}
