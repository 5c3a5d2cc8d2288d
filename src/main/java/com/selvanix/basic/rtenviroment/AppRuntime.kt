package com.selvanix.basic.rtenviroment

import android.content.Context
import com.selvanix.music.util.ContextUtil

/** Kotlin view of the app environment: the application context and the app's facts. */
object AppRuntime {
    @JvmStatic
    val context: Context
        get() = ContextUtil.getContext()

    @JvmStatic
    val applicationEnvironment: ApplicationEnvironment
        get() = AppEnvironment.application
            ?: (ContextUtil.getContext() as? ApplicationEnvironment)
            ?: throw IllegalStateException("the Application does not implement ApplicationEnvironment")
}
