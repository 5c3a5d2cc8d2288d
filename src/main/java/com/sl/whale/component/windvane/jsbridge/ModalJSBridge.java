/*
 * Opens and closes transparent web pages used as modals, keyed by a page id the web page chooses.
 * openModal starts a navigator route carrying the URL and the id. closeModal later searches the
 * app's tracked activities for a WindVane page reporting the same id and finishes it. The id is
 * the only link between the two calls, and it must be non-empty in both.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.sl.whale.common.util.GsonHelper;
import com.sl.whale.component.windvane.IWIndVanePage;
import com.sl.whale.component.windvane.paramsmodel.ModalCloseBean;
import com.sl.whale.component.windvane.paramsmodel.ModalOpenBean;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.manager.AppManager;

import java.util.List;

public class ModalJSBridge extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handled = true;

        if ("openModal".equals(action)) {
            openModal(params, callback);
        } else if ("closeModal".equals(action)) {
            closeModal(params, callback);
        } else {
            handled = false;
        }

        return handled;
    }


    private void openModal(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        try {
            // fromJsonOrNull gives null for unparsable params, so a missing bean and an empty id
            // both take the "params error" route.
            ModalOpenBean bean = GsonHelper.INSTANCE.fromJsonOrNull(params, ModalOpenBean.class);
            if (bean == null || TextUtils.isEmpty(bean.id)) {
                result.setResult("params error");
                callback.error();
                return;
            }
            // Only the id is checked; the url is passed through unchecked as the "webURL" extra,
            // with the id as "page_id".
            Navigator.from("expectopatronum://webPageTransparent").put("webURL", bean.url).
                    put("page_id", bean.id).start();
            result.setResult("success");
            callback.success();

        } catch (Throwable e) {
            result.setResult("page open error");
            callback.error();
        }
    }

    private void closeModal(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        try {
            ModalCloseBean bean = GsonHelper.INSTANCE.fromJsonOrNull(params, ModalCloseBean.class);
            if (bean == null || TextUtils.isEmpty(bean.id)) {
                result.setResult("params error");
                callback.error();
                return;
            }
            // Scans from the start of the list and returns at the first match, so when two pages
            // share an id only the earlier one in the list is finished.
            List<Activity> activities = AppManager.getInstance().getActivityList();
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) instanceof IWIndVanePage) {
                    IWIndVanePage page = (IWIndVanePage) activities.get(i);
                    // bean.id is known to be non-empty here, so equals is called on a non-null
                    // value even if getPageID returns null.
                    if (bean.id.equals(page.getPageID())) {
                        activities.get(i).finish();
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            result.setResult("page open error");
            callback.error();
        }
    }
}
