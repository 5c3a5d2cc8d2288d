/*
 * Source-only annotation holding integer constants for the floating function bar's display states:
 * -1 for initial, then attached, scrolling and detached.
 */
package com.sl.whale.module.home.topic.behavior;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能模块悬浮条行为状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface WhaleTopicDetailTopBarBehaviorState {
    /**
     * 功能模块悬浮条显示的几种状态
     */
    int STATE_INIT=-1;
    int STATE_ATTACH_FUNCTIONBAR=0;
    int STATE_SCROLLING=1;
    int STATE_DETACH_FUNCTIONBAR=2;
}
