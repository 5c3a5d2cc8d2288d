// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMMsgSendMessage {
    public String cid;
    public String localid;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public AIMMsgContent content;
}
