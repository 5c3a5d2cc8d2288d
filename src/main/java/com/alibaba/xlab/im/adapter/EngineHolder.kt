/*
 * Holds one process-wide AIMEngine and hands out the AIM services for the current IM user. Each
 * service getter resolves the manager from the user id in WhaleGroupUserService at call time, so
 * results follow whichever user is set then. A getter returns null when the engine or manager is
 * missing. releaseManager releases the current user's manager; only on success does it drop the
 * engine and clear the user id, so the next access builds a new engine.
 */
package com.alibaba.xlab.im.adapter

import com.alibaba.android.ark.AIMAuthService
import com.alibaba.android.ark.AIMConvService
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMManager
import com.alibaba.android.ark.AIMMediaService
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMReleaseManagerListener
import com.alibaba.xlab.im.adapter.service.WhaleGroupUserService
import com.alibaba.xlab.library.xim.XIMLogger
import kotlin.jvm.JvmStatic

object EngineHolder {
    /**
     * Null until the first getEngine call, and again after a successful release.
     */
    private var engine:AIMEngine? = null

    // Lazily creates the AIM engine on first access
    @JvmStatic
    fun getEngine(): AIMEngine? {
        // If CreateAIMEngine returns null, the next call simply tries again.
        if (engine == null) {
            engine = AIMEngine.CreateAIMEngine()
        }
        return engine
    }

    private fun getManager(): AIMManager? {
        // Not cached: each getter repeats this lookup with whatever user id is current.
        return getEngine()?.GetIMManager(WhaleGroupUserService.getImUserId())
    }

    @JvmStatic
    fun getAuthService(): AIMAuthService? {
        // Building the log text calls getManager, adding one more lookup when the message is
        // built.
        XIMLogger.debug("XIMDingServiceProvider") { "auth aimmanager = " + getManager() }

        return getManager()?.GetAuthService()
    }

    fun getMediaService(): AIMMediaService? {
        return getManager()?.GetMediaService()
    }

    @JvmStatic
    fun getMsgService(): AIMMsgService? {
        XIMLogger.debug("XIMDingServiceProvider") { "msg aimmanager = " + getManager() }

        return getManager()?.GetMsgService()
    }

    @JvmStatic
    fun getConvService(): AIMConvService? {
        XIMLogger.debug("XIMDingServiceProvider") { "conv aimmanager = " + getManager() }

        return getManager()?.GetConvService()
    }

    fun releaseManager(
        successAction: (() -> Unit)?,
        failureAction: ((Int, String?) -> Unit)?
    ) {
        // getEngine creates the engine when absent, so this only returns if creation fails, and
        // then neither action runs.
        val engine = getEngine()
        if (engine == null) {
            return
        }

        engine.ReleaseIMManager(
            getManager()?.GetUserId(),
            object : AIMReleaseManagerListener() {
                override fun onSuccess() {
                    XIMLogger.debug("XIMWhaleDingServiceProvider") { "releaseEngine success" }
                    // Drop the engine and current user so the next access starts fresh
                    this@EngineHolder.engine = null
                    WhaleGroupUserService.setUserId("")
                    successAction?.invoke()
                }

                override fun onFailure(error: AIMError?) {
                    XIMLogger.debug("XIMWhaleDingServiceProvider") { "releaseEngine failed error=$error" }
                    // A missing error becomes code -1 with a fallback reason. The engine and user
                    // id are kept, so a later release can retry.
                    failureAction?.invoke(error?.code ?: -1, error?.reason ?: "release error")
                }
            }
        )
    }
}
