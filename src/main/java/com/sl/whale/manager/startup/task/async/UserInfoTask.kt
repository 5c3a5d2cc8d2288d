/*
 * Loads the stored token and passes it to UserManager. It then logs the environment name, user id,
 * user status and whether a token exists. Last, it loads city data, where any Exception is printed
 * and ignored.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.data.api.AppEnvironmentManager
import com.sl.whale.module.profile.util.CityManager
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

class UserInfoTask : Task("InitUserInfo") {

    public override fun a() {
        TokenManager.getInstanceLazy().loadToken()
        // Must come after loadToken, so UserManager receives the token that was just loaded.
        UserManager.getInstanceLazy().updateToken(TokenManager.getInstanceLazy().getToken())
        LogTrack.info("InitUserInfo", "AppEnv ---> " + AppEnvironmentManager.instanceLazy.getEnvName())
        LogTrack.info("InitUserInfo", "UserId ---> " + UserManager.getInstanceLazy().getUserId())
        LogTrack.info("InitUserInfo", "UserStatus ---> " + UserManager.getInstanceLazy().getUserStatus().status)
        // the token itself is a secret and is not written to the log
        LogTrack.info("InitUserInfo", "UserToken ---> " + (if (TokenManager.getInstanceLazy().getToken() == null) "null" else "***"))
        try {
            // Runs last, so a failure here does not stop the token setup or the logging above.
            CityManager.loadCityData(ContextUtil.getContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
