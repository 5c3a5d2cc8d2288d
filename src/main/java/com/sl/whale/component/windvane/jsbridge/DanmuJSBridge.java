/*
 * Lets a web page switch the current user's barrage skin. execute routes only "changeSkin". The
 * handler reads the integer skinId from the JSON params and updates the cached user when the id
 * differs, then requests a reload of the user info. The callback receives success on every path,
 * because exceptions are only printed.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.sl.whale.module.profile.WhaleUserInfoHelper;
import com.sl.whale.module.profile.model.User;
import com.sl.whale.module.profile.util.UserManager;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONObject;

public class DanmuJSBridge extends WVApiPlugin {
    private static String TAG = "DanmuJSBridge";
    private static String SKIN_ID = "skinId";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;
        if ("changeSkin".equals(action)) { //切换弹幕皮肤
            this.changeSkin(params, callback);
        } else {
            handled = false;
        }
        return handled;
    }


    public void changeSkin(String params, WVCallBackContext callback) {
        LogTrack.debug(TAG, "============ changeSkin ============");
        WVResult result = new WVResult();
        result.setResult("success");
        try {
            JSONObject jsonObject = new JSONObject(params);
            int skinId = jsonObject.getInt(SKIN_ID);
            User user = UserManager.Companion.getUser().getUser();
            // The user is written back only when the id changes. For example, if the stored id is
            // 3, a request for 3 applies nothing, while a request for 5 sets and applies it.
            if (user.getBarrageSkinId() != skinId) {
                user.setBarrageSkinId(skinId);
                UserManager.Companion.getUser().applyUser(user);
            }
            // Runs whether or not the skin changed, with a null second argument.
            WhaleUserInfoHelper.INSTANCE.loadUserInfo(UserManager.Companion.getUser().getUserId(), null);
            if(DebugUtil.isDebug()){
                LogTrack.info(TAG,"set skin id: " + skinId);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        callback.success(result);
    }

}
