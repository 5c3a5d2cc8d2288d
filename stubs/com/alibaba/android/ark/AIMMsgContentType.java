// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public enum AIMMsgContentType { CONTENT_TYPE_TEXT, CONTENT_TYPE_IMAGE, CONTENT_TYPE_AUDIO, CONTENT_TYPE_CUSTOM, CONTENT_TYPE_UNKNOW }
