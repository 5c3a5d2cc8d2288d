/*
 * Receives navigation-flow callbacks from the alias shell; start, rewrite and execution events are
 * ignored, and only upload errors are acted on.
 */
package com.sl.whale.navigation;

import android.net.Uri;

import com.selvanix.amshell.utils.AliasFlowMonitor;
import com.selvanix.music.navigator.Navigator;

import java.util.Map;

public class AliasFlowMonitorImpl implements AliasFlowMonitor {
    @Override
    public void onStart(String alias) {

    }

    @Override
    public void onRewriteResult(String alias, Map params) {

    }

    @Override
    public void onExec(String alias, Map params) {

    }

    @Override
    public void onUploadError(String url, String errorMessage) {
        // errorUploader is a static hook that may be unset, in which case the error is dropped.
        if (Navigator.errorUploader != null) {
            Navigator.errorUploader.uploadErrMsg(Uri.parse(url), errorMessage);
        }
    }
}
