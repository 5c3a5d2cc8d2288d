/*
 * Starts the duet recording activity with the incoming bundle as extras, unless ProjectPublisher
 * reports an async upload in progress; in that case it only shows the uploading toast. The launch
 * uses an explicit intent on the passed context and goes through
 * ActivityLauncher.startActivitySafely.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.R;
import com.sl.whale.component.publisher.ProjectPublisher;
import com.sl.whale.manager.ActivityLauncher;
import com.sl.whale.module.produce.record.RecordDuetActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://duetViewPage")
public class DuetViewPageCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // The check runs on each dispatch, and a blocked request is not retried after the upload
        // ends.
        if (!ProjectPublisher.PublisherHelper.isAsyncUploading()) {
            Bundle bundle = bundleParam.getBundle();
            Intent intent = new Intent(context, RecordDuetActivity.class);
            intent.putExtras(bundle);
            ActivityLauncher.INSTANCE.startActivitySafely(intent);
        } else {
            ToastUtil.showToastRes(R.string.now_is_async_uploading);
        }
    }
}
