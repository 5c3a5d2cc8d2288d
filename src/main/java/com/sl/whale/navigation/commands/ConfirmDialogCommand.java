/*
 * Shows a dialog titled with dialog_title on the top activity. The dialog cannot be dismissed by
 * back or an outside tap. On OK it opens dialog_scheme_url in the transparent web page route. The
 * target URL becomes the webURL parameter of a URL built with NavigatorBuilder, together with a
 * fresh random page_id.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.sl.whale.R;
import com.sl.whale.common.view.dialog.CommonDialog;
import com.sl.whale.navigation.builder.NavigatorBuilder;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.AppManager;

import com.selvanix.music.navigator.Navigator;

import java.util.UUID;

/**
 * 确认弹窗，确认后以透明网页打开传入的地址
 */
@BindCommand(alias = "expectopatronum://confirm_dialog")
public class ConfirmDialogCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // Both keys default to an empty string. A missing title gives an empty heading, and a
        // missing URL is still forwarded as an empty webURL.
        String dialog_title = bundleParam.getString("dialog_title","");
        String dialog_scheme_url = bundleParam.getString("dialog_scheme_url","");
        // Uses AppManager's top activity rather than the passed context; if there is none, nothing
        // is shown.
        Context activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            new CommonDialog.Builder(activity)
                    .setTitle3(dialog_title)
                    .setOkButton(activity.getResources().getString(R.string.whale_kol_cp_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new UUID is generated on each OK click, so each opened page gets a
                            // distinct page_id.
                            Navigator.from(NavigatorBuilder.Companion.create()
                                    .url("expectopatronum://webPageTransparent")
                                    .param("webURL", dialog_scheme_url)
                                    .param("page_id", UUID.randomUUID().toString())
                                    .build().toUrl()).open();
                        }
                    })
                    .setCancelButton(activity.getResources().getString(R.string.whale_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(false)
                    .build().show();
        }
    }
}
