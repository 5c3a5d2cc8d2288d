package com.sl.whale.module.highway.base

/**
 * The body sent to the user-action API: the report code's version and its param object.
 */
class BaseHighwayBean<T : Any> {
    var code: String? = null
    var version: String? = null
    lateinit var param: T
}
