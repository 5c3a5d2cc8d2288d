package com.selvanix.music.common.service.orange;

/** How the remote-config client starts: app key, server environment (0 online, 1 pre, 2 daily), app version. */
public class InitConfig {
    public String appKey;
    public int env;
    public String appVersion;
    public boolean switchLogcat;
}
