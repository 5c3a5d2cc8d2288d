// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public enum AIMConvStatus { CONV_STATUS_UNKNOW, CONV_STATUS_NORMAL, CONV_STATUS_HIDE, CONV_STATUS_DISMISSED, CONV_STATUS_KICKED, CONV_STATUS_OFFLINE }
