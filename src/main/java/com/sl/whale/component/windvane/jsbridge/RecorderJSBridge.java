/*
 * Receives "startRecorder" and "stopRecorder" from a web page and runs startRecord and stopRecord
 * for them. Each handler logs and confirms that params parse as a JSON object, then answers
 * success with the result text "success". Malformed JSON answers callback.error with no result.
 * The parsed object is never read, so nothing is recorded or stored in this class.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderJSBridge extends WVApiPlugin {

    private static String TAG = "recorderJSBridge";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("startRecorder".equals(action)) {
            this.startRecord(params, callback);
        } else if ("stopRecorder".equals(action)) {
            this.stopRecord(params, callback);
        } else {
            handled = false;
        }
        return handled;
    }


    public void startRecord(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ startRecord ============");
        try {
            // A value such as "{}" passes, while "abc" throws JSONException and ends the call with
            // error before any success is sent.
            JSONObject topObj = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }

        WVResult result = new WVResult();
        result.setResult("success");
        callback.success(result);
    }

    public void stopRecord(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ stopRecord ============");
        try {
            // Same parse-only check as startRecord.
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
