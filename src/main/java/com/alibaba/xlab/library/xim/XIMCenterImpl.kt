/*
 * Singleton center that holds the application context and one current engine, and forwards every
 * service, status and listener call to that engine. It starts with the empty engine, so calls work
 * before a real engine is set. Callers must call init before setEngine, and setEngine then
 * initializes the new engine with the stored context.
 */
package com.alibaba.xlab.library.xim

import android.content.Context
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.listener.IXIMEngineListener

/**
 * 业务中使用的单例
 */
object XIMCenterImpl : IXIMCenter<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity> {

    /*用于在引擎初始化时候使用的上下文*/
    private var appContext: Context? = null

    /*引擎初始化后可以进行设置*/
    private var engine: IXIMEngine<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity> = XIMDefaultEmptyEngine()

    /**
     * Throws NullPointerException if init never ran or release has cleared the context.
     */
    private fun checkInit(){
        //判断上下文是否存在，以判断是否初始化得了
        appContext ?: throw NullPointerException("please call init first")
    }

    /**
     * Only stores the context; the current engine is initialized later, in setEngine.
     */
    override fun init(context: Context) {
        appContext = context
    }

    override fun release(successAction: (() -> Unit)?, failureAction: ((code: Int, msg: String?) -> Unit)?) {
        engine.release(successAction, failureAction)
        // Once the context is cleared, setEngine throws until init runs again; the engine
        // reference is kept.
        appContext = null
    }

    override fun setEngine(engine: IXIMEngine<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>) {
        checkInit()
        this.engine = engine
        appContext?.let {
            // The context is non-null here because checkInit has just passed.
            this.engine.init(it)
        }
    }

    override val authService: IXIMAuthService<XIMWhaleUserEntity>
        get() = engine.authService

    override val conversationService: IXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>
        get() = engine.conversationService

    /** The empty engine takes the place of the given one if that one is current. */
    fun removeEngine(engine: IXIMEngine<*, *, *, *>) {
        // Identity comparison: a different instance that is merely equal does not trigger the
        // reset.
        if (this.engine === engine) {
            this.engine = XIMDefaultEmptyEngine()
        }
    }

    override fun hasInitFinished(): Boolean {
        return engine.hasInitFinished()
    }



    /**
     * Listeners stay on the engine they were added to and do not move when the engine changes.
     */
    override fun addListener(listener: IXIMEngineListener) {
        engine.addListener(listener)
    }


    override fun removeListener(listener: IXIMEngineListener) {
        engine.removeListener(listener)
    }


}
