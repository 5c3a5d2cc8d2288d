/*
 * Receives "startPlay" and "stopPlay" from a web page. Each handler logs the action and checks
 * that params parse as a JSON object. It then replies success with the result text "success". A
 * parse failure replies with callback.error and no result. The parsed object is not read further,
 * so no playback state is held or changed in this class.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerJSBridge extends WVApiPlugin {
    private static String TAG = "playerJSBridge";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("startPlay".equals(action)) {
            this.startPlay(params, callback);
        } else if ("stopPlay".equals(action)) {
            this.stopPlay(params, callback);
        } else {
            handled = false;
        }
        return handled;
    }

    public void startPlay(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ startPlay ============");
        try {
            // Only whether parsing succeeds matters: "{}" passes, while "abc" throws JSONException
            // and ends the call with error before any success is sent.
            JSONObject topObj = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }

        WVResult result = new WVResult();
        result.setResult("success");
        callback.success(result);
    }

    public void stopPlay(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ stopPlay ============");
        try {
            // Same parse-only check as startPlay.
            JSONObject topObj = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }

        WVResult result = new WVResult();
        result.setResult("success");
        callback.success(result);
    }

}
