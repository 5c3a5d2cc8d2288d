/*
 * Declares int constants for the kind of feed action: publish 0, share 1, forward 2. With SOURCE
 * retention the annotation is dropped at compile time and only the constants remain.
 */
package com.selvanix.music.momentservice.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 0 发布 1 分享 2 转发
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    int
            PUBLISH = 0,
            SHARE = 1,
            FORWARD = 2;
}
