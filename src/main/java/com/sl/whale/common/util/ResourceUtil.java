package com.sl.whale.common.util;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.selvanix.music.util.ContextUtil;

/** The application's resources, for code without a Context at hand. */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static Resources getResources() {
        return ContextUtil.getContext().getResources();
    }

    /** Same as getResources. */
    public static Resources getResources2() {
        return getResources();
    }

    public static int getColor2(int colorRes) {
        return ContextCompat.getColor(ContextUtil.getContext(), colorRes);
    }
}
