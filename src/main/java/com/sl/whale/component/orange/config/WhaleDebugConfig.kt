/*
 * Handles the "whale_debug_config" group by setting the FLog level up to two times. It first
 * applies the group-wide flog_level, which falls back to NONE's type when missing. It then applies
 * the level of the entry in flog_debug_users whose utdid matches this device. The list is a JSON
 * array that Gson parses into FlogDebugUser objects.
 */
package com.sl.whale.component.orange.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.flog.LogLevel
import com.sl.whale.common.util.tlog.FLogHelper
import com.sl.whale.component.orange.model.FlogDebugUser
import com.ta.utdid2.device.UTDevice
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.common.service.orange.ConfigEntity
import com.selvanix.music.util.logtrack.LogTrack

class WhaleDebugConfig : ConfigEntity() {
    /**
     * A TypeToken subclass keeps the generic ArrayList<FlogDebugUser> type, so Gson builds
     * FlogDebugUser elements.
     */
    class DebugUserListToken internal constructor() : TypeToken<ArrayList<FlogDebugUser>>()

    override fun getGroupName(): String {
        return "whale_debug_config"
    }

    override fun onConfigUpdate(namespace: String?, force: Boolean, configs: MutableMap<String, String>) {
        applyDebugConfig(configs)
    }

    private fun applyDebugConfig(configs: MutableMap<String, String>) {
        try {
            // A non-integer level throws here and is caught, which skips both the global level and
            // the per-device lookup.
            val type = configs["flog_level"]?.toInt() ?: LogLevel.NONE.type
            FLogHelper.updateLogLevel(FLogHelper.levelFromType(type))
            LogTrack.info("WhaleDebugConfig", "flog_level: $type")

            val flogUsersString = configs["flog_debug_users"] ?: ""
            // Each element is an object with "utdid" and "floglevel" fields.
            val userList = Gson().fromJson<ArrayList<FlogDebugUser>>(flogUsersString, DebugUserListToken().type)
            // 当前设备在调试用户列表中时使用其日志级别
            for (user in userList) {
                // The first matching entry wins and the loop breaks, so any later duplicates of
                // this device are ignored.
                if (user.getUtdid() == UTDevice.getUtdid(AppEnvironment.context)) {
                    FLogHelper.updateLogLevel(FLogHelper.levelFromType(user.getFlogLevel()))
                    LogTrack.info("WhaleDebugConfig", "utdid: ${user.getUtdid()}, flogLevel: ${user.getFlogLevel()}")
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
