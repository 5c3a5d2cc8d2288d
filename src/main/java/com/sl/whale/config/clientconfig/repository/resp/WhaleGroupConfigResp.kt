/*
 * Serializable data class holding a title, a subtitle and a link URL.
 */
package com.sl.whale.config.clientconfig.repository.resp

import java.io.Serializable

data class WhaleGroupConfigResp(
    var title: String,
    var subTitle: String,
    var linkUrl: String
) : Serializable
