/*
 * Opens the works share dialog for a ShareCommonInfo parcelable, with the dialog gravity and
 * source page name taken from the bundle.
 */
package com.sl.whale.navigation.commands;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;

import com.solvara.share.ShareService;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.AppManager;

/**
 * 分享dialog
 *
 * @BundleParam "share_common_info"为分享信息 {@link ShareCommonInfo}; "share_dialog_gravity"为dialog Gravity
 */
@BindCommand(alias = "expectopatronum://share_dialog")
public class ShareDialogCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Gravity falls back to Gravity.BOTTOM, and the source page name falls back to an empty
        // string.
        int dialogGravity = bundleParam.getInt("share_dialog_gravity", Gravity.BOTTOM);
        String sourcePage = bundleParam.getString("share_page_name", "");
        ShareCommonInfo shareCommonInfo = (ShareCommonInfo) bundleParam.getParcelable("share_common_info");
        // The top activity is looked up again instead of using context. The dialog needs an
        // XiamiUiBaseActivity, so when the activity is not one, or share_common_info is missing,
        // the command does nothing.
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        if (topActivity != null && topActivity instanceof XiamiUiBaseActivity && shareCommonInfo != null) {
            ShareService.Companion.getInstance().showWorksShareDialog((XiamiUiBaseActivity) topActivity, shareCommonInfo, sourcePage, dialogGravity, false, null);
        }
    }
}
