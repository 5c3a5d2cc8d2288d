/*
 * Models the upgrade-check reply that Gson reads from JSON: server keys map through
 * @SerializedName, so content becomes msg and upgradeContent becomes tips, and the integer force
 * flag is surfaced as a Boolean.
 */
package com.sl.whale.manager.autoupgrade.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * clientUpgradeEntrance
 */
class ClientUpgradeResp : Serializable {

    @SerializedName(value = "needUpgrade")
    var needUpgrade = false

    // 服务端以1表示强制升级
    @SerializedName(value = "forceUpgrade")
    private var forceUpgradeFlag = 0

    @SerializedName(value = "title")
    var title: String = ""

    @SerializedName(value = "content")
    var msg: String = ""

    @SerializedName(value = "upgradeUrl")
    var upgradeUrl: String = ""

    @SerializedName(value = "md5")
    var md5: String = ""

    @SerializedName(value = "newVersion")
    var newVersion: String = ""

    @SerializedName(value = "upgradeContent")
    var tips: String = ""

    /**
     * Only the value 1 reads as true, so a flag of 2 reads false; setting true stores 1 and false
     * stores 0.
     */
    var forceUpgrade: Boolean
        get() = forceUpgradeFlag == 1
        set(value) {
            forceUpgradeFlag = if (value) 1 else 0
        }

    override fun toString(): String {
        return "ClientUpgradeResp(isNeedUpgrade=$needUpgrade, forceUpgrade=$forceUpgradeFlag, title='$title', msg='$msg', upgradeUrl='$upgradeUrl', md5='$md5', newVersion='$newVersion', tips='$tips')"
    }

}
