/*
 * Exposes the current user's data to web pages through the WindVane bridge: execute matches the
 * action name, runs the handler and returns whether it handled it. getUserInfo answers through the
 * callback with the user's id, name, gender, avatar and token, read from UserManager and
 * TokenManager. refreshUserInfo only posts a ProfileConstants event on the EventCenter and never
 * calls the callback. Any other action returns false.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.sl.whale.module.profile.event.ProfileConstants;
import com.sl.whale.module.profile.util.TokenManager;
import com.sl.whale.module.profile.util.UserManager;
import com.selvanix.music.eventcenter.EventCenter;
import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoJSBridge extends WVApiPlugin {

    private static String TAG = "userInfoJSBridge";


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getUserInfo".equals(action)) {
            getUserInfo(params, callback);
            return true;
        } else if ("refreshUserInfo".equals(action)) {
            EventCenter.getInstance().post(new ProfileConstants());
            return true;
        }
        return false;
    }


    public void getUserInfo(String params, WVCallBackContext callBackContext) {
        LogTrack.info(TAG, "============ getUserInfo ============");
        WVResult result = new WVResult();
        result.setResult("success");
        JSONObject json = new JSONObject();
        try {
            // Android's org.json removes a key when its value is null, so a missing user id, name
            // or token leaves that field out of the JSON instead of sending null.
            json.put("user_id", UserManager.Companion.getInstance().getUserId());
            json.put("user_name", UserManager.Companion.getInstance().getUserName());
            json.put("user_gender", UserManager.Companion.getInstance().getGender());
            json.put("user_avatar", UserManager.Companion.getInstance().getHeadFile2());
            json.put("user_token", TokenManager.Companion.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is always sent as success, even if an exception stopped the puts early and
        // only some fields were added.
        result.setData(json);
        callBackContext.success(result);
    }

}
