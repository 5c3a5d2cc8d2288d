package com.sl.whale.module.produce.jingband.model

import java.io.Serializable

/**
 * @param resourceParseUrl 解析文件地址
 * @param resourceType 资源类型 id
 * @param resourceUrl 资源地址
 * @param resourceVersion 资源版本号
 */
data class ResourceInfo(val resourceId: String,  val resourceName: String, val resourceParseUrl: String,
                               val resourceType: String, val resourceUrl: String, val resourceVersion: String):Serializable
