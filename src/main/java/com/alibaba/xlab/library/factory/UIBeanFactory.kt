/*
 * Builds and caches one instance for each UI implementation class named in the manager config.
 * Each instance is created through its public no-argument constructor. The toast, dialog and
 * notify getters look up the configured class each time. As a result, a changed config class leads
 * to a new instance, while a repeated class returns the cached one.
 */
package com.alibaba.xlab.library.factory

import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.adapter.ui.IXUIDialog
import com.alibaba.xlab.library.adapter.ui.IXUINotify
import com.alibaba.xlab.library.adapter.ui.IXUIToast
import com.alibaba.xlab.library.log.AutoUpdateLogger
import kotlin.jvm.JvmStatic

/**
 * UI Bean的工厂类.
 */
object UIBeanFactory {

    /**
     * Maps each class to its single created instance. Entries are never removed.
     */
    private val beanCache = HashMap<Class<*>, Any>()

    @get:JvmName("instanceValue")
    val instance: UIBeanFactory
        get() = this

    @JvmStatic
    fun getInstance(): UIBeanFactory = this

    val toast: IXUIToast?
        get() = getOrCreate(XAutoUpdateManager.manager.config.uiToastImpl)

    val dialog: IXUIDialog?
        get() = getOrCreate(XAutoUpdateManager.manager.config.uiDialogImpl)

    val notify: IXUINotify?
        get() = getOrCreate(XAutoUpdateManager.manager.config.uiSysNotifyImpl)

    /**
     * On a cache miss, the class is created by reflection. Any exception returns null and stores
     * nothing, so the next call tries again.
     */
    @JvmStatic
    fun <T> getOrCreate(clazz: Class<T>): T? {
        var t = beanCache[clazz]
        try {
            if (t != null) {
                AutoUpdateLogger.debug("XUIBeanFactory") { "命中: ${clazz.simpleName}" }
            } else {
                t = clazz.getConstructor().newInstance()
                beanCache[clazz] = t as Any
            }
        } catch (e: Exception) {
            return null
        }
        // Unchecked cast. The entry was stored under this same class key.
        return t as T
    }

}
