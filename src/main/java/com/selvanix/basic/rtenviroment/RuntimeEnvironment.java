package com.selvanix.basic.rtenviroment;

import android.content.Context;

import com.selvanix.music.util.ContextUtil;

/** The application context at run time; filled by {@link ContextUtil#init(Context)}. */
public class RuntimeEnvironment {
    public static Context context = ContextUtil.getContext();
    public static Context appContext = context;

    private RuntimeEnvironment() {
    }
}
