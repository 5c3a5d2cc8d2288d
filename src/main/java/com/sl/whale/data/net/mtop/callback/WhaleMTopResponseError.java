/*
 * Defines the negative int error codes, -1 through -12, that describe MTop request failures such
 * as an empty response, an invalid session, network errors or a parse error. The annotation has
 * SOURCE retention, so it is dropped at compile time and only the constants stay usable.
 */
package com.sl.whale.data.net.mtop.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * MTop请求返回错误码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface WhaleMTopResponseError {

    /**
     * Response实体为空
     */
    int errorResponseNull = -1;

    /**
     * Response请求失败
     */
    int errorResponseFailed = -2;

    /**
     * Session失效
     */
    int errorSessionInvalid = -3;

    /**
     * 系统错误码
     */
    int errorSystem = -4;

    /**
     * 网络错误
     */
    int errorNetwork = -5;

    /**
     * 过期请求
     */
    int errorExpiredRequest = -6;

    /**
     * 41X错误码
     */
    int error41XResult = -7;

    /**
     * 接口被锁定
     */
    int errorApiLocked = -8;

    int errorMtopSdk = -9;

    int errorResponseStatus = -10;

    int errorResponseDataNull = -11;

    /**
     * Response解析错误
     */
    int errorParseResponseData = -12;

}
