/*
 * Copies the share title and URL to the clipboard as plain text, labelled with the current user
 * ID, then shows a short toast. Returns true on success and false if any step throws.
 */
package com.sl.whale.module.common.share.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.copy.BaseCopySharePlugin;
import com.sl.whale.module.profile.util.UserManager;

public class CopyTextSharePlugin extends BaseCopySharePlugin {

    @Override
    public boolean share(ShareInfo shareInfo, Context context, final IShareCallback shareCallback) {
        boolean result = false;

        try{
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The two fields are joined with one space: title "Song" and URL "u" give "Song u",
            // and a null field appears as the text "null".
            ClipData clipData = ClipData.newPlainText(UserManager.Companion.getInstance().getUserId(), shareInfo.mTitle + " " + shareInfo.mUrl);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            result = true;
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
