package com.sl.whale.module.highway.base

/**
 * Fields every user-action report carries; filled by [BaseHighway.fillBaseParams] just before sending.
 */
open class BaseHighwayParam {
    var app_version: String? = null
    var os: String? = null
    var report_timestamp: Long? = null
}
