package com.selvanix.music.rtenviroment;

/** What the core layer needs to know about the running app. */
public interface CoreEnviroment {
    String getVersionName();

    int getVersionCode();

    String getChannelName();
}
