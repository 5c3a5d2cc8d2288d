package com.selvanix.music.rtenviroment;

import android.content.Context;

import com.selvanix.basic.rtenviroment.ApplicationEnvironment;
import com.selvanix.music.util.ContextUtil;

/** Environment of the music layer: the application context and the app's facts. */
public class AppEnvironment {
    public static Context context = ContextUtil.getContext();
    public static Context appContext = context;
    public static CoreEnviroment coreEnvironment =
            context instanceof CoreEnviroment ? (CoreEnviroment) context : null;
    /** Filled by {@link ContextUtil#init(Context)} from the Application. */
    public static ApplicationEnvironment config =
            context instanceof ApplicationEnvironment ? (ApplicationEnvironment) context : null;

    private AppEnvironment() {
    }
}
