/*
 * A HandlerThread whose looper handles messages with what == 2 by calling postInvalidate on the
 * weakly held board view, which is callable off the UI thread. mHandler stays null until the
 * thread has started and its looper is prepared. If the view has been collected, nothing is
 * redrawn.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.lang.ref.WeakReference

class RefreshThread(view: DreamBoardViewV6, model: Int, name: String?) :
    HandlerThread(name), Handler.Callback {
    private var drawView: WeakReference<DreamBoardViewV6>? = null
    var mHandler: Handler? = null
    var dreamModel = 0

    init {
        drawView = WeakReference<DreamBoardViewV6>(view)
        this.dreamModel = model
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null && (msg.what == 2)) {
            val dm = dreamModel
            val drawBoardView: DreamBoardViewV6? = drawView?.get()
            drawBoardView?.postInvalidate()
        }
        return true
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        mHandler = Handler(looper, this)
    }

    fun destroyThread() {
        quitSafely()
    }
}
