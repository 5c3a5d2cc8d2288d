// Stand-in for tbrest (com.alibaba.motu.tbrest, Alibaba-internal, not served): the report sender.
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {
    private static final SendService INSTANCE = new SendService();
    public String appKey;
    public String appVersion;
    public String channel;

    public static SendService getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps three values; unlike the real sender, no sending is set up.
     */
    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
    }
}
