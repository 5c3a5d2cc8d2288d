/*
 * Detects a screen notch or display cutout by running several independent probes in a fixed order
 * and caching a positive answer in a static flag. detectNotch stops at the first probe that
 * reports a notch; hasNotch only reads the flag, which stays false until some detection succeeds.
 * The probes cover the platform cutout API, a system property, reflective vendor classes, a
 * package manager feature and a framework configuration string; the reflective ones catch their
 * failures and report no notch.
 */
package com.sl.whale.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.ReflectUtils;
import com.selvanix.music.util.logtrack.LogTrack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtils {

    /**
     * Only detectNotch writes it, and only to true, so a positive result is never cleared.
     */
    private static boolean notchDetected = false;

    public static void initNotch(Activity activity) {
        detectNotch(activity);
    }

    public static boolean hasNotch() {
        return notchDetected;
    }

    public static boolean detectNotch(Activity activity) {
        boolean result = false;
        // A null activity returns false and leaves the flag alone. The || chain short-circuits, so
        // later probes run only when every earlier one found nothing.
        if (activity != null) {
            if (hasDisplayCutout(activity) || getSystemPropertyInt("ro.miui.notch") == 1 ||
                    hasHuaweiNotch() || hasOppoNotch() || hasVivoNotch() || hasConfigCutout()) {
                result = true;
                notchDetected = true;
            }
        }
        return result;
    }

    private static boolean hasDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        boolean bHasNotch = false;
        View decorView = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so calling this too early reports
        // no notch.
        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
        if (rootWindowInsets != null) {
            try {
                // A cutout whose bounding-rectangle list is non-empty counts as a notch; an empty
                // list or a non-List result does not.
                Method getDisplayCutout = ReflectUtils.findMethod(WindowInsets.class, "getDisplayCutout", (Class) null);
                Object displayCutout = getDisplayCutout.invoke(rootWindowInsets, new Object[]{null});
                if (displayCutout != null) {
                    Method getBoundingRects = ReflectUtils.findMethod(Class.forName("android.view.DisplayCutout"), "getBoundingRects", (Class) null);
                    Object br = getBoundingRects.invoke(displayCutout, new Object[]{null});
                    if (br instanceof List) {
                        bHasNotch = !((List) br).isEmpty();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bHasNotch;
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reads a system property only when the manufacturer check passes; elsewhere, or on a caught
     * reflective failure, it returns 0, which fails the caller's comparison with 1.
     */
    private static int getSystemPropertyInt(String key) {
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = ContextUtil.getContext().getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[]{new String(key), new Integer(0)};
                // getInt is static, so the receiver is ignored; the 0 argument is what comes back
                // when the property is unset.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static boolean hasHuaweiNotch() {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = ContextUtil.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Returning from finally makes every failure, whichever catch logs it, yield the
            // initial false.
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogTrack.log("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogTrack.log("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LogTrack.log("hasNotchAtHuawei Exception");
        } finally {
            return hasNotch;
        }
    }

    private static boolean hasVivoNotch() {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = ContextUtil.getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The flag value is passed through unchanged; any failure is logged and ends in the
            // finally return of false.
            hasNotch = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            LogTrack.log("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogTrack.log("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LogTrack.log("hasNotchAtVivo Exception");
        } finally {
            return hasNotch;
        }
    }

    private static boolean hasOppoNotch() {
        return ContextUtil.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasConfigCutout() {
        boolean result = false;
        try {
            Resources resources = ContextUtil.getContext().getResources();
            // getIdentifier returns 0 when no such framework resource exists, leaving spec null
            // and the result false.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String spec = null;
            if (resId > 0) {
                spec = resources.getString(resId);
            }
            // Any non-empty specification string counts as a notch; its contents are not parsed.
            result = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
