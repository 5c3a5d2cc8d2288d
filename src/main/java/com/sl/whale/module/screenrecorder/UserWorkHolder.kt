/*
 * Keeps one UserWorkResp for the whole process, read and written through userWork, until it is
 * replaced or set to null.
 */
package com.sl.whale.module.screenrecorder

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

/**
 * 用户作品接口单例的缓存对象
 */
object UserWorkHolder {

    private var cachedUserWork: UserWorkResp? = null

    var userWork: UserWorkResp?
        set(value) {
            cachedUserWork = value
        }
        get() = cachedUserWork
}
