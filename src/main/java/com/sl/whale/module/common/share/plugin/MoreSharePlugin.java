/*
 * Joins a share's title and link into one plain-text message and opens the system chooser with it,
 * reporting the share finished at once; needPrepare always answers false.
 */
package com.sl.whale.module.common.share.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

/**
 * "More": hands the title and link to the system share sheet ("more_plugin"). The share counts as
 * done once the sheet is opened.
 */
public class MoreSharePlugin implements ISharePlugin {

    public static final String PLUGIN_KEY = "more_plugin";

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService iQueryShareEntryService) {
        SharePluginInfo info = new SharePluginInfo();
        info.mPluginKey = PLUGIN_KEY;
        info.mName = "更多";
        return info;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 1;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback) {
        // Without share info or a context nothing opens, false is returned and the callback is
        // never told.
        if (shareInfo == null || context == null) {
            return false;
        }
        // A '|' goes between title and link only when both are present: title "Song" and url "u"
        // give "Song|u"; either alone is sent bare, and neither gives empty text.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.mTitle)) {
            text.append(shareInfo.mTitle);
        }
        if (!TextUtils.isEmpty(shareInfo.mUrl)) {
            if (text.length() > 0) {
                text.append('|');
            }
            text.append(shareInfo.mUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Finish is reported before the user picks a target or dismisses the chooser.
        if (shareCallback != null) {
            shareCallback.onShareFinish();
        }
        return true;
    }
}
