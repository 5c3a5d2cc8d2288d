package com.selvanix.basic.rtenviroment;

import android.content.Context;

import com.selvanix.music.util.ContextUtil;

/** The application context for the basic layer; filled by {@link ContextUtil#init(Context)}. */
public class BasicEnvironment {
    public static Context context = ContextUtil.getContext();

    private BasicEnvironment() {
    }
}
