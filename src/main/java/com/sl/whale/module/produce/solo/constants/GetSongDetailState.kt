/*
 * String codes for how a song detail request ended, covering success and request, response,
 * resource and duration failures; the annotation only groups the values.
 */
package com.sl.whale.module.produce.solo.constants

/**
 * SOURCE retention drops the annotation at compile time, so only the constants are left.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class GetSongDetailState {
    companion object {
        const val Success = "Success"
        const val RequestError = "RequestError"//请求出错
        const val SongDetailNull = "SongDetailNull"//无数据
        const val Blocked = "Blocked"//被拦截
        const val ResourceLack = "ResourceLack"//资源未找到
        const val RequestFailed = "RequestFailed"//请求失败
        const val ZeroDuration = "ZeroDuration"//请求成功，但是duration字段为0。
        const val ResponseNull = "ResponseNull"//请求返回值为空
        const val ResponseStatusError = "ResponseStatusError"//请求返回状态码错误
    }
}
