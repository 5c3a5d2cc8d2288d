// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMsgAudioContent {
    public AIMMsgAudioType audioType;
    public String mimeType;
    public String localPath;
    public String uploadPath;
    public String url;
    public String mediaId;
    public long duration;
}
