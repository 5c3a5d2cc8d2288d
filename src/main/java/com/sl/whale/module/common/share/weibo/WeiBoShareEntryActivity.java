/*
 * Hands the ShareInfo from the launch intent's "share_info_param" extra to the shared share
 * framework's Weibo path. This activity registers itself as both the framework callback and the
 * Weibo SDK callback. Each Weibo outcome runs on the UI thread and then finishes the activity:
 * success calls resume, cancel calls release and failure calls destroy. Intents that come back
 * through onActivityResult go to handleWeiboIntent, and any touch finishes the activity.
 */
package com.sl.whale.module.common.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.solvara.share.ShareService;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiBoShareEntryActivity extends Activity implements IShareCallback, WbShareCallback {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a missing intent finishes at once. An intent without the extra leaves the activity
        // open until a touch or a callback closes it.
        if (getIntent() != null) {
            ShareInfo shareInfo = getIntent().getParcelableExtra("share_info_param");
            if (shareInfo != null) {
                ShareService.Companion.getShareFramework().shareViaWeibo(this, shareInfo, this);
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void onWbShareSuccess() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. The framework call always comes before finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareService.Companion.getShareFramework().resume();
                finish();
            }
        });

    }

    @Override
    public void onWbShareCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareService.Companion.getShareFramework().release();
                finish();
            }
        });
    }

    @Override
    public void onWbShareFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareService.Companion.getShareFramework().destroy();
                finish();
            }
        });
    }

    @Override
    public void onSharePrepare() {

    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareFinish() {

    }

    @Override
    public void onShareFail(int errorCode) {
        // A framework-side failure destroys the framework but, unlike onWbShareFail, leaves the
        // activity open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareService.Companion.getShareFramework().destroy();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareService.Companion.getShareFramework().handleWeiboIntent(data, this);
    }
}
