/*
 * Starts activities from wherever the caller happens to be, preferring the top activity from
 * AppManager and falling back to ContextUtil's context. startActivity and startActivityWithAnim
 * build an explicit Intent for a class and hand it to startIntentWithAnim, which also applies an
 * enter/exit transition. startActivitySafely launches a ready Intent with no transition. Every
 * method reports success as a Boolean instead of throwing.
 */
package com.sl.whale.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sl.whale.R
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil

object ActivityLauncher {
    fun startActivitySafely(intent: Intent): Boolean {
        var context: Context? = AppManager.getInstance().getTopActivity()
        if (context == null) {
            context = ContextUtil.getContext()
        }
        if(context == null){
            return false
        }
        return try {
            // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK,
            // while an Activity context launches without it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun startActivity(
        c: Class<out Activity>?, extras: Bundle?): Boolean {
        // Passing 0 for both animations selects the default right-enter/left-exit pair, because
        // startIntentWithAnim replaces any value of 0 or less.
        return startActivityWithAnim(c, extras, 0, 0)
    }

    fun startActivityWithAnim(
        c: Class<out Activity>?, extras: Bundle?,
        anim1: Int?, anim2: Int?): Boolean {
        return if (c != null) {
            // The component is resolved against ContextUtil's context rather than the launching
            // context.
            val intent = Intent(ContextUtil.getContext(), c)
            if (extras != null) {
                intent.putExtras(extras)
            }
            startIntentWithAnim(intent, anim1, anim2)
        } else {
            false
        }
    }

    fun startIntentWithAnim(
        intent: Intent?, anim1: Int?,
        anim2: Int?
    ): Boolean {
        var context: Context? = AppManager.getInstance().getTopActivity()
        if (context == null) {
            context = ContextUtil.getContext()
        }
        var result = false
        if (context != null && intent != null) {
            try {
                if (context is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                result = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The transition runs in its own try, so its failure never changes result, and it
            // still runs after a failed launch. Example: anim1 = null and anim2 = 0 give
            // whale_activity_enter_right and whale_activity_exit_left.
            try {
                if (context is Activity) {
                    val realAnim1 = if (anim1 == null || anim1 <= 0)
                        R.anim.whale_activity_enter_right else anim1
                    val realAnim2 = if (anim2 == null || anim2 <= 0)
                        R.anim.whale_activity_exit_left else anim2
                    context.overridePendingTransition(realAnim1, realAnim2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}
