/*
 * Answers the getClientVersion bridge action with the app's version name and API version from
 * BaseApplication, sent through the callback as a success result; execute returns false for every
 * other action.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.sl.whale.manager.init.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class WhaleCommonJSBridge extends WVApiPlugin {

    private static String TAG = "WhaleCommonJSBridge";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getClientVersion".equals(action)) {
            getClientVersion(params, callback);
            return true;
        }
        return false;
    }


    public void getClientVersion(String params, WVCallBackContext callBackContext) {
        WVResult result = new WVResult();
        result.setResult("success");
        JSONObject json = new JSONObject();
        try {
            // app_version_api carries the same getAppVersionForAPI value that ApiServiceFactory
            // sends as client_version, while client_version here is the version name.
            json.put("client_version", BaseApplication.getInstance().getVersionName());
            json.put("app_version_api", BaseApplication.getInstance().getAppVersionForAPI());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setData(json);
        // success is called even when a put threw, with whatever fields were added before it.
        callBackContext.success(result);
    }
}
