/*
 * Message entity adding three optional string-to-string extension maps, each null until assigned.
 */
package com.alibaba.xlab.im.adapter.entity

import com.alibaba.xlab.library.xim.entity.XIMMessageEntity

class XIMWhaleMessageEntity : XIMMessageEntity<XIMWhaleUserEntity>() {
    var userExtension: HashMap<String, String>? = null
    var extension: HashMap<String, String>? = null
    var localExtension: HashMap<String, String>? = null //本地自定义信息
}
