/*
 * Opens a native page on request from a web page. The "open" action's JSON params are parsed with
 * Gson into a JumpPageBean, and the page name is looked up as a scheme through SchemeUtils. The
 * bean's params are turned into a query using that page's parameter mapping. The combined URI is
 * then started through Navigator.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sl.whale.common.util.SchemeUtils;
import com.selvanix.music.navigator.Navigator;

public class JumpPageJSBridge extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;

        if ("open".equals(action)) {
            openPage(params, callback);
        } else {
            handled = false;
        }

        return handled;
    }


    private void openPage(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        try {
            Gson gson = new Gson();
            // Any parse failure, including malformed JSON, lands in the catch and calls
            // callback.error.
            JumpPageBean jumpPageBean = gson.fromJson(params, JumpPageBean.class);
            if (TextUtils.isEmpty(jumpPageBean.getPageName())) {
                result.setResult("page name is empty");
                callback.error();
                return;
            }

            String scheme = SchemeUtils.getSchemeForPage(jumpPageBean.getPageName());
            // Computed before the scheme check, so it also runs for an unknown page name.
            String query = jumpPageBean.appendParams(SchemeUtils.getParamMapping(jumpPageBean.getPageName()));
            if (TextUtils.isEmpty(scheme)) {
                result.setResult("page name is error");
                callback.error();
                return;
            }

            // appendQuery joins the scheme and the query into the single URI the navigator starts.
            Navigator.from(SchemeUtils.appendQuery(scheme, query)).start();

            result.setResult("success");
            callback.success();

        } catch (Exception e) {
            result.setResult(e.getMessage());
            callback.error();
        }
    }

}
