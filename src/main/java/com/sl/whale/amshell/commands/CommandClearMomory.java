/*
 * Handles the clear_memory alias by logging a tracking event and then asking for confirmation in a
 * dialog shown over the top activity. Confirming dismisses the dialog, schedules cache clearing on
 * the async executor and toasts success. Cancelling only dismisses the dialog, and back does
 * nothing.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.user.util.ActivityJumper;
import com.sl.whale.module.profile.util.DialogHelper;
import com.sl.whale.user.util.FileManager;
import com.sl.whale.user.view.WhaleConfirmDialog;
import com.sl.whale.usertrack.UserTrack;
import com.selvanix.amshell.BindCommand;
import com.selvanix.flow.async.AsyncExecutor;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://clear_memory")
public class CommandClearMomory extends BaseCommand {


    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        UserTrack.track("设置页", "点击清理缓存", null);
        // The one-element array lets the anonymous listener reach the dialog, because Java only
        // lets inner classes capture effectively final locals.
        final WhaleConfirmDialog[] dialog = {WhaleConfirmDialog.Companion.newInstance("是否清除缓存？",
                false, "确认", "取消")};
        dialog[0].setOnDialogListener(new WhaleConfirmDialog.OnDialogClickListenr() {
            @Override
            public void onConfirm() {
                dialog[0].dismiss();
                cleanBuffer();
                // This toast shows right after the work is scheduled, so it can appear before
                // clearAllCache has finished.
                ToastUtil.show("缓存清理成功");
            }

            @Override
            public void onCancel() {
                dialog[0].dismiss();
            }

            @Override
            public void onBack() {

            }
        });
        DialogHelper.Companion.showDialog(dialog[0], ActivityJumper.getInstance().getTopActivity(), "clearMemory", false);
    }

    private void cleanBuffer() {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileManager.Companion.getInstance().clearAllCache();
            }
        });
    }

}
