/*
 * Registers the app-action, global-application and session-expired error handlers with
 * WhaleMtopErrorHandlerCenter, in that order. It then initializes the lazy WhaleMtopUtils
 * instance.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.data.net.mtop.WhaleMtopUtils
import com.sl.whale.data.net.mtop.errorhandler.GlobalApplicationErrorHandler
import com.sl.whale.data.net.mtop.errorhandler.SessionExpiredErrorHandler
import com.sl.whale.data.net.mtop.errorhandler.WhaleAppActionErrorHandler
import com.sl.whale.data.net.mtop.errorhandler.WhaleMtopErrorHandlerCenter

class MtopTask : Task("InitMtop") {

    public override fun a() {
        WhaleMtopErrorHandlerCenter.registerHandler(WhaleAppActionErrorHandler())
        WhaleMtopErrorHandlerCenter.registerHandler(GlobalApplicationErrorHandler())
        WhaleMtopErrorHandlerCenter.registerHandler(SessionExpiredErrorHandler())

        WhaleMtopUtils.getInstanceLazy().initialize()
    }
}
