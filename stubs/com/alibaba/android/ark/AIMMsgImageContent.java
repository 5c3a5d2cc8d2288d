// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMsgImageContent {
    public AIMMsgImageCompressType type;
    public AIMMsgImageFileType fileType;
    public String mimeType;
    public String localPath;
    public String uploadPath;
    public String originalUrl;
    public String thumbnailUrl;
    public String mediaId;
    public int width;
    public int height;
}
