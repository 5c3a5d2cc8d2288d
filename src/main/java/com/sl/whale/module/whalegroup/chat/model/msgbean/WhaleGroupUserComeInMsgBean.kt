/*
 * Names the group and the user it concerns; both ids default to empty strings.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupUserComeInMsgBean : Serializable{

    @JSONField(name = "groupId")
    var groupId: String = ""


    @JSONField(name = "userId")
    var userId: String = ""

}
