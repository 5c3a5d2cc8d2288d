/*
 * Opens the fast-upload activity with the incoming bundle as extras. If ProjectPublisher reports
 * an upload still running, it shows the async-uploading toast instead. Unlike the recording
 * commands, it launches through ActivityStarter.startIntent.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.R;
import com.sl.whale.component.publisher.ProjectPublisher;
import com.sl.whale.module.produce.fastupload.ui.FastUploadActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.ActivityStarter;
import com.selvanix.music.util.ToastUtil;

/**
 * 快速上传
 */
@BindCommand(alias = "expectopatronum://fastUploadPage")
public class FastUploadPageCommand extends BaseNavigationCommand {

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        if (!ProjectPublisher.PublisherHelper.isAsyncUploading()) {
            Bundle bundle = bundleParam.getBundle();
            // The explicit intent targets FastUploadActivity from the passed context; all bundle
            // keys are copied without any checks.
            Intent intent = new Intent(context, FastUploadActivity.class);
            intent.putExtras(bundle);
            ActivityStarter.startIntent(intent);
        } else {
            ToastUtil.showToastRes(R.string.now_is_async_uploading);
        }

    }
}
