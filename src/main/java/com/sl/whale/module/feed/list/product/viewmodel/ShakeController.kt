/*
 * Wraps a WhaleShakeManager and passes shakes to callback, dropping any that arrive within
 * WhaleProductActivity.shakeInterval of the last accepted one, or of construction. Shakes are
 * delivered only between register and unregister; while callback is null, accepted shakes still
 * reset the timer but do nothing else.
 */
package com.sl.whale.module.feed.list.product.viewmodel

import com.sl.whale.manager.WhaleShakeManager
import com.sl.whale.module.feed.list.product.WhaleProductActivity

//内容作品摇动行为管理
class ShakeController {

    private val shakeManager = WhaleShakeManager()
    private var lastShakeTime = System.currentTimeMillis()
    var callback: (() -> Unit)? = null
    private val shakeCallback = ShakeCallback()

    private inner class ShakeCallback : WhaleShakeManager.CallBack {
        override fun onShake() {
            if (System.currentTimeMillis() - lastShakeTime > WhaleProductActivity.shakeInterval) {
                lastShakeTime = System.currentTimeMillis()
                callback?.invoke()
            }
        }
    }

    fun register() {
        shakeManager.registerCallBack(shakeCallback)
    }

    fun unregister() {
        shakeManager.unregisterCallBack()
    }

}
