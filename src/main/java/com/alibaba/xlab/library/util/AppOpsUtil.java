/*
 * Asks the app-ops system service, by reflection on checkOpNoThrow, whether an operation is
 * allowed for this app's uid and package. The Context comes from the Application held by
 * XAutoUpdateManager.
 */
package com.alibaba.xlab.library.util;

import android.app.AppOpsManager;
import android.content.Context;

import com.alibaba.xlab.library.XAutoUpdateManager;

import java.lang.reflect.Method;

public class AppOpsUtil {

    /**
     * Returns true only when the call yields MODE_ALLOWED. A missing method, any other reflection
     * failure or a non-Integer result leaves it false.
     */
    public static boolean isOpAllowed() {
        boolean result = false;
        XAutoUpdateManager inst = XAutoUpdateManager.getInstance();
        Context context = inst.getApplication();
        Object object = context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = object.getClass().getDeclaredMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            method.setAccessible(true);
            int op = 11; // AppOpsManager.OP_POST_NOTIFICATION
            int uid = context.getApplicationInfo().uid;
            Object invoke = method.invoke(object, op, uid, context.getPackageName());
            if (invoke instanceof Integer) {
                result = ((int) invoke) == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {

        }

        return result;
    }

}
