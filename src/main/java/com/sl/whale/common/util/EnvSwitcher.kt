package com.sl.whale.common.util

import android.app.AlertDialog
import android.content.Context
import com.sl.whale.config.ApiEnv
import com.selvanix.music.util.ToastUtil

/**
 * The debug dialog that picks the server environment (daily, pre-release, online) for the API
 * layer; the choice applies to requests made after the app restarts.
 */
object EnvSwitcher {

    private val names = arrayOf("日常 daily", "预发 pre", "线上 online")
    private val envs = intArrayOf(ApiEnv.ENV_DAILY, ApiEnv.ENV_PRE, ApiEnv.ENV_PRODUCT)

    @JvmStatic
    fun showEnvSwitcher(context: Context?) {
        context ?: return
        val current = envs.indexOf(ApiEnv.instance.getEnv())
        AlertDialog.Builder(context)
            .setTitle("切换环境")
            .setSingleChoiceItems(names, current) { dialog, which ->
                switchTo(envs[which])
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Sets the environment and says so; gives the app id of that environment. */
    @JvmStatic
    fun switchTo(env: Int): String {
        ApiEnv.instance.setEnv(env)
        val appId = ApiEnv.setEnv(env)
        ToastUtil.showToast("环境已切换，重启后生效")
        return appId
    }
}
