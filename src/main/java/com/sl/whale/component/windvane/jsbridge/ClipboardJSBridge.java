/*
 * Lets a web page in a WindVane container write and read the device clipboard. execute sends each
 * of the two clipboard actions to its handler and returns false for any other action, so the
 * container can treat that action as not handled. Both handlers build a WVResult preset to
 * "success" and answer through the passed callback. On failure they replace that text with the
 * exception message.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.sl.whale.R;
import com.sl.whale.common.util.ClipboardUtils;
import com.sl.whale.manager.init.BaseApplication;
import com.sl.whale.module.profile.util.UserManager;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONObject;

public class ClipboardJSBridge extends WVApiPlugin {
    private static String TAG = "ClipboardJSBridge";
    private static String PARAMETER_PASTEBOARD = "pasteboard";

    /**
     * Returns true only for the two clipboard actions; the chosen handler answers the callback
     * itself.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("setClipboardData".equals(action)) { //复制
            this.setClipboardData(params, callback);
        } else if ("getClipboardData".equals(action)) { //取值
            this.getClipboardData(params, callback);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Expects params as a JSON object with a string "pasteboard". Malformed JSON or a missing key
     * throws JSONException, which reaches callback.error with the exception message. The current
     * user id is passed along to the clipboard helper.
     */
    public void setClipboardData(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ setClipboardData ============");
        WVResult result = new WVResult();
        result.setResult("success");
        try {
            JSONObject topObj = new JSONObject(params);
            String pasteboard = topObj.getString(PARAMETER_PASTEBOARD);
            ClipboardUtils.setClipboardText(BaseApplication.getInstance(), UserManager.Companion.getUser().getUserId(), pasteboard);
            // The toast comes after success is reported, so an exception in the copy skips both
            // the success reply and the toast.
            callback.success(result);
            ToastUtil.showToast(R.string.whale_share_copy_success);
        } catch (Exception ex) {
            result.setResult(ex.getMessage());
            callback.error(result);
        }
    }

    public void getClipboardData(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ getClipboardData ============");
        WVResult result = new WVResult();
        result.setResult("success");
        JSONObject dataObj = new JSONObject();
        try {
            // The page receives the text as {"data": <clipboard text>} in the result's data field.
            dataObj.put("data", ClipboardUtils.getClipboardText(BaseApplication.getInstance()));
            result.setData(dataObj);
            callback.success(result);
        } catch (Exception ex) {
            result.setResult(ex.getMessage());
            callback.error(result);
        }
    }

}
