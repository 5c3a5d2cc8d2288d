/*
 * A transparent, top-most SurfaceView that shows voice barrages and text barrages over other
 * content and draws them through a background BarrageDrawThread. initView builds the voice and
 * text layers, registers them with a BarrageRenderer bound to this view's SurfaceHolder, and wraps
 * that renderer in the draw thread. The add, remove and clear methods change the shared skin state
 * and then call changeThreadState, which starts drawing while anything is left to show and stops
 * it otherwise. pause and resume record mState, which decides whether newly added skins move.
 * Short taps on a voice skin are forwarded to the voice layer as clicks.
 */
package com.sl.whale.module.feed.barrage.ui

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.sl.whale.module.feed.barrage.model.TextBarrage
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class BarrageSurfaceView : SurfaceView, SurfaceHolder.Callback, IVoiceBarrageGroup {

    companion object {
        /**
         * Tap window in milliseconds. A press counts as a click only if its down-to-up time is
         * strictly between the two bounds, so 120 ms qualifies while exactly 30 or 200 ms does
         * not.
         */
        const val CLICK_MIN_TIME = 30L
        const val CLICK_MAX_TIME = 200L
    }

    /**
     * This same list object is passed to TextBarrageRenderer in initView, so additions and
     * removals here are what that renderer holds. Copy-on-write lets the loops below remove items
     * while iterating, because each iterator walks a snapshot.
     */
    private val mTextBarrage: CopyOnWriteArrayList<TextBarrageSkin> = CopyOnWriteArrayList()

    /**
     * The instance is never reassigned and is shared with PreVoiceBarrageDrawer, so its fields are
     * updated in place instead of being swapped.
     */
    @Volatile
    private var mPreVoiceBarrage: PreVoiceBarrageSkin = PreVoiceBarrageSkin()

    private var mVoiceBarrageView: BaseBarrageLayer? = null
    private var mTextBarrageView: TextBarrageRenderer? = null
    private var mPreVoiceBarrView: PreVoiceBarrageDrawer? = null
    private var mBarragePanel: BarrageRenderer? = null
    private var mDrawThreads: BarrageDrawThread? = null

    /**
     * Stays null until pause or resume is first called. While it is null, the add methods leave a
     * new skin's isMove untouched.
     */
    private var mState: State? = null

    /** 1: 纵向语音弹幕, 2: 横向语音弹幕 */
    private var mVoiceBarrageOrientation: Int = 1

    /**********************************触摸事件****************** */
    private var mDownEvent: MotionEvent? = null
    private var mUpEvent: MotionEvent? = null
    /**
     * Holds the down timestamp after ACTION_DOWN and is overwritten with the elapsed duration on
     * ACTION_UP.
     */
    private var mTouchOffsetTime: Long = 0
    /**********************************触摸事件****************** */

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The translucent format plus top z-order lets barrages overlay the content beneath this
        // view.
        holder.setFormat(PixelFormat.TRANSLUCENT)
        holder.addCallback(this)
        setZOrderOnTop(true)
        setZOrderMediaOverlay(true)
        // The skin type selects the voice layout: 1 gives vertical, and any other value gives
        // horizontal.
        mVoiceBarrageOrientation = BarrageSkinResolver.getSkinType()
        mVoiceBarrageView = if (mVoiceBarrageOrientation == 1) {
            VerticalBarrageRenderer()
        } else {
            HorizontalBarrageRenderer()
        }
        mTextBarrageView = TextBarrageRenderer(mTextBarrage)
        mPreVoiceBarrView = PreVoiceBarrageDrawer(mPreVoiceBarrage)
        mBarragePanel = BarrageRenderer(holder)
        // The text and voice layers are the items registered with the panel, in that order. The
        // draw thread is built last so that it wraps a panel that already holds them.
        mBarragePanel?.addItem(mTextBarrageView!!)
        mBarragePanel?.addItem(mVoiceBarrageView!!)
        mDrawThreads = BarrageDrawThread(mBarragePanel)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private fun start() {
        startDraw()
    }

    /**
     * Records a down on a voice skin and the matching up, then offers the pair to the voice layer
     * when the press length falls in the tap window. If the layer consumes the click, this returns
     * true without calling the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (mVoiceBarrageView != null && mVoiceBarrageView!!.hasSkinDownAt(ev)) {
                        // A clickable view consumes the down in default handling, so the matching
                        // up is also delivered here. When not clickable, the gesture falls through
                        // to views beneath.
                        isClickable = true
                        mTouchOffsetTime = System.currentTimeMillis()
                        mDownEvent = ev
                    } else {
                        isClickable = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // For example, a down at 1000 ms and an up at 1150 ms give 150, which is
                    // inside the tap window.
                    mTouchOffsetTime = System.currentTimeMillis() - mTouchOffsetTime
                    mUpEvent = ev
                }
            }


            if (mDownEvent != null && mUpEvent != null) {
                if (mTouchOffsetTime > CLICK_MIN_TIME && mTouchOffsetTime < CLICK_MAX_TIME) {
                    if (mVoiceBarrageView != null && mVoiceBarrageView!!.dispatchClick(
                            mDownEvent!!,
                            mUpEvent!!
                        )
                    ) {
                        return true
                    }
                }
            }

            //click fail hand it self
            return super.dispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    fun getVoiceBarrageOrientation(): Int {
        return mVoiceBarrageOrientation
    }

    fun setVoiceBarrageOrientation(value: Int) {
        // Values other than 1 or 2, and the current value, are ignored. Otherwise the old layer is
        // emptied and removed from the panel, and a layer of the new kind is added in its place.
        if (mVoiceBarrageOrientation != value) {
            if (value == 1 || value == 2) {
                mVoiceBarrageView?.clearSkins()
                mVoiceBarrageView?.run {
                    clearSkins()
                    mBarragePanel?.removeItem(this)
                }
                mVoiceBarrageOrientation = value
                mVoiceBarrageView = if (value == 1) {
                    VerticalBarrageRenderer()
                } else {
                    HorizontalBarrageRenderer()
                }
                mBarragePanel?.addItem(mVoiceBarrageView!!)
            }
        }
    }

    override fun hideBarrageView() {
        // Toggles only the voice layer, then rechecks whether the draw thread should keep running.
        mVoiceBarrageView?.enabled = false
        changeThreadState()
    }

    override fun showBarrageView() {
        mVoiceBarrageView?.enabled = true
        changeThreadState()
    }


    /**
     * @param position 重置弹幕位置的参考时间
     */
    override fun resetOffsetByCurrentTime(position: Long) {
        // Both voice axes and every text skin's x are recomputed from the same reference time.
        mVoiceBarrageView?.resetSkinsX(position)
        mVoiceBarrageView?.resetSkinsY(position)
        for (item in mTextBarrage) {
            item.resetX(position)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding stops and clears drawing, and any other visibility value restarts it.
        if (View.GONE == visibility || View.INVISIBLE == visibility) {
            stop(true)
        } else {
            startDraw()
        }
    }

    override fun addVoiceBarrageSkin(skinVoice: VoiceBarrageSkin) {
        if (mState == State.PAUSE) {
            skinVoice.isMove = false
        }
        if (mState == State.RESUME) {
            skinVoice.isMove = true
        }
        mVoiceBarrageView?.updateSkin(skinVoice)
        // pause() also paused the draw thread, so an explicit draw(0) request is made for the new
        // skin.
        if (mState == State.PAUSE) {
            mDrawThreads?.draw(0)
        }
        changeThreadState()
    }

    private fun startDraw() {
        mDrawThreads?.startDraw()
    }

    override fun addTextBarrageSkin(skinText: TextBarrageSkin) {
        if (mState == State.PAUSE) {
            skinText.isMove = false
        }
        if (mState == State.RESUME) {
            skinText.isMove = true
        }
        // indexOf uses equals, so a skin already in the list is not added twice. A skin is also
        // rejected when an existing one reports isChase against it. The thread state is rechecked
        // even if nothing was added.
        if (mTextBarrage.indexOf(skinText) == -1) {
            if (!isTextBarrageEnd(skinText)) {
                mTextBarrage.add(skinText)
            }
        }
        changeThreadState()
    }

    private fun isTextBarrageEnd(skinText: TextBarrageSkin): Boolean {
        // An empty list returns false, so the first text skin is always accepted.
        for (item in mTextBarrage) {
            val skin = item
            if (skin.isChase(skinText)) {
                return true
            }
        }
        return false
    }

    override fun addVoicePreBarrageSkin(preVoiceBarrageSkin: PreVoiceBarrageSkin) {
        // Only preText and isSwitchOpen are copied from the argument into the shared instance.
        mPreVoiceBarrage.preText = preVoiceBarrageSkin.preText
        mPreVoiceBarrage.isSwitchOpen = preVoiceBarrageSkin.isSwitchOpen
    }

    override fun updateBarrageStatus(isOpen: Boolean) {
        mPreVoiceBarrage.isSwitchOpen = isOpen
    }

    override fun removeAllTextBarrage() {
        mTextBarrage.clear()
    }

    override fun removeAllTextBarrageIfAllFinish() {
        val curQueue: MutableList<TextBarrageSkin> = ArrayList()
        for (item in mTextBarrage) {
            // A skin is removed only once it has scrolled fully past the left edge. With width
            // 200, x = -201 is removed and x = -200 is kept.
            if (item.x < -item.mWidth) {
                curQueue.add(item)
            }
        }
        if (curQueue.isNotEmpty()) {
            mTextBarrage.removeAll(curQueue)
        }
    }

    override fun removeVoiceBarrage(voiceBarrage: VoiceBarrage) {
        if (mVoiceBarrageView?.removeSkin(voiceBarrage) == true) {
            changeThreadState()
        }
    }

    override fun removeTextBarrage(textBarrage: TextBarrage) {
        // Skins are matched by comment id, and only the first match is removed.
        for (skin in mTextBarrage) {
            if (textBarrage.getCommentId() == skin.mTextBarrage?.getCommentId()) {
                mTextBarrage.remove(skin)
                changeThreadState()
                break
            }
        }
    }

    override fun hideTextBarrage() {
        // Only visibility changes here. Hidden text skins stay in the list and still keep the
        // thread running.
        mTextBarrageView?.setVisible(false)
        mDrawThreads?.invalidate()
    }

    override fun showTextBarrage() {
        mTextBarrageView?.setVisible(true)
        mDrawThreads?.invalidate()
    }

    override fun removeVoiceBarrageWithoutPreview() {
        mVoiceBarrageView?.keepPathFiveSkins()
        changeThreadState()
    }

    private fun changeThreadState() {
        // Drawing continues while the voice layer wants to draw, any text skin exists, or the
        // pre-voice barrage is visible. Otherwise the thread is stopped with clearing.
        if ((mVoiceBarrageView != null && mVoiceBarrageView!!.shouldDraw()) || mTextBarrage.size > 0 || mPreVoiceBarrage.isVisible()) {
            start()
        } else {
            stop(true)
        }
    }

    override fun changeVoiceBarrage(voiceBarrage: VoiceBarrage) {
        mVoiceBarrageView?.replaceBarrage(voiceBarrage)
        changeThreadState()
    }

    override fun clearVoiceBarrage() {
        mVoiceBarrageView?.clearSkins()
        changeThreadState()
    }

    override fun clearTextBarrage() {
        mTextBarrage.clear()
        changeThreadState()
    }

    override fun resetPreVoiceBarrage() {
        mPreVoiceBarrage.resetX()
    }

    override fun removePreVoiceBarrage() {
        mPreVoiceBarrage.reset()
    }

    override fun itemCount(): Int {
        return mVoiceBarrageView?.getSkinCount() ?: 0
    }

    override fun release() {
        // After the thread is dropped, later start and stop calls do nothing through the safe
        // calls. Setting GONE then goes through setVisibility, whose stop(true) is already a
        // no-op.
        mDrawThreads?.run {
            stopDraw()
            destroyThread()
        }
        mDrawThreads = null
        // Removing the callback keeps later surface events from starting drawing again.
        holder?.removeCallback(this@BarrageSurfaceView)
        visibility = View.GONE
        mVoiceBarrageView?.clearSkins()
    }

    fun stop(clear: Boolean = false) {
        // setVisibility, changeThreadState and reset pass true, while surfaceDestroyed passes
        // false.
        mDrawThreads?.stopDraw(clear)
    }

    override fun resume() {
        // Sets the state so that later-added skins move, and restarts motion on all existing
        // skins.
        mState = State.RESUME
        mVoiceBarrageView?.startMove()
        for (item in mTextBarrage) {
            item.isMove = true
        }
        mPreVoiceBarrage.isMove = true
        mDrawThreads?.resumeThread()
    }

    override fun resize(left: Int, top: Int, right: Int, bottom: Int) {
        mVoiceBarrageView?.setBounds(left, top, right, bottom)
    }

    override fun pause() {
        // Mirrors resume: new skins are added stationary, and existing ones are stopped.
        mState = State.PAUSE
        mVoiceBarrageView?.stopMove()
        for (item in mTextBarrage) {
            item.isMove = false
        }
        mPreVoiceBarrage.isMove = false
        mDrawThreads?.pauseThread()
    }

    override fun reset() {
        mVoiceBarrageView?.clearSkins()
        stop(true)
    }

    enum class State {
        /**
         * Only PAUSE and RESUME are set or checked in this class.
         */
        START, RESUME, PAUSE, SUCCESS, FAILURE, LISTENING, THINKING, STOP
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // Drawing starts once a surface exists. It stops without clearing when the surface is
        // destroyed.
        start()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        stop(false)
    }

    override fun onDetachedFromWindow() {
        // The pre-voice state is reset before the view leaves the window.
        removePreVoiceBarrage()
        super.onDetachedFromWindow()
    }

}
