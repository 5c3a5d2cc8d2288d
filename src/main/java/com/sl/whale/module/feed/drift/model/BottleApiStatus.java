package com.sl.whale.module.feed.drift.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * 漂流瓶相关api状态封装。
 * </pre>
 **/
@Retention(RetentionPolicy.SOURCE)
public @interface BottleApiStatus {
    /**
     * 漂流瓶访问正常
     */
    int SUCCESS = 0;
    /**
     * 漂流瓶访问失败
     */
    int ERROR = 1;
    /**
     * 漂流瓶已被删除
     */
    int BOTTLE_DELETE = 2;
}
