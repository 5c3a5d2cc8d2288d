/*
 * Shows a single-choice dialog listing every RecordingImplType and stores the chosen row index in
 * the recording_mode_force preference.
 */
package com.sl.whale.navigation.commands;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.module.profile.util.WhaleSharePreference;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

/**
 * 设置采集模式
 *
 * @使用方式: Navigator.create("expectopatronum://recording_mode").navigate();
 */
@BindCommand(alias = "expectopatronum://recording_mode")
public class RecordingModeCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        showRecordingModeDialog(context);
    }

    /**
     * Builds the dialog on the Activity passed in by BaseNavigationCommand, so it appears over the
     * current screen.
     */
    private void showRecordingModeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String[] items = new String[RecordingImplType.values().length];

        for (RecordingImplType type : RecordingImplType.values()) {
            // Each name is placed at its enum ordinal, so row order follows declaration order and
            // a row index equals an ordinal.
            items[type.ordinal()] = type.getName();
        }
        builder.setTitle("选择采集模式");
        // The checked row is read from the same preference, defaulting to AUTO.getValue(), and
        // that number is used as a row index.
        builder.setSingleChoiceItems(items, WhaleSharePreference.Companion.getInstance().getIntForWhale("recording_mode_force", RecordingImplType.AUTO.getValue()), (dialog, which) -> {
            // Tapping a row saves its index and closes the dialog at once, so there is no separate
            // confirm step.
            WhaleSharePreference.Companion.getInstance().putIntForWhale("recording_mode_force", which);

            dialog.dismiss();
        });
        builder.create().show();
    }
}
