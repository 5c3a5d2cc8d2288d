/*
 * Hosts a surface view that draws voice and text barrages and keeps it in step with the view
 * models passed to the constructor. The constructor inflates the layout and then registers
 * LiveData observers on the voice and text view models, with this view as lifecycle owner. Each
 * observer turns model changes into calls on the barrage group: skins are added, removed or
 * changed, views are shown or hidden, and playback is paused, resumed or cleared. Callers keep the
 * drawing area in step through resize, and clear or release the group through reset and destroy.
 */
package com.sl.whale.module.feed.barrage.ui

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.util.ActivityManagerUtils
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.sl.whale.module.feed.drift.b.TrackHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter

class BarrageView : FrameLayout, LifecycleOwner {
    /**
     * Every observer below uses this view as its owner, so each one follows the lifecycle given to
     * the constructor rather than the view's attach state.
     */
    override fun getLifecycle(): Lifecycle {
        return mLifecycle
    }

    /**
     * Holds the bounds last given to resize and is passed to each new voice skin's init. Before
     * any resize it is an empty Rect.
     */
    private lateinit var mRect: Rect
    private var mRootView: View? = null
    private var mBarrageSurfaceView: BarrageSurfaceView? = null
    private var mBarrageGroup:IVoiceBarrageGroup? = null
    /**
     * Never changed in the shown code, so it is false when the constructor reads it.
     */
    private var toLowTag = false
    private var mVoiceBarrageViewModel: VoiceBarrageViewModel? = null
    private var mTextBarrageViewModel: TextBarrageViewModel? = null
    private var mBarrageViewModel: BarrageViewModel? = null
    private var mLifecycle: Lifecycle
    /**
     * The constructor sets this to true; callers can set it to false so a barrage click is still
     * tracked but opens no operation panel.
     */
    var showBarrageOperationPanelOnClick = false
    private var mDriftBottleUserTrack: TrackHelper = TrackHelper()

    constructor(mBarrageViewModel: BarrageViewModel?,mVoiceBarrageViewModel: VoiceBarrageViewModel, mTextBarrageViewModel: TextBarrageViewModel, context: Context?, mLifecycle: Lifecycle) : super(context) {
        this.mVoiceBarrageViewModel = mVoiceBarrageViewModel
        this.mTextBarrageViewModel = mTextBarrageViewModel
        this.mBarrageViewModel = mBarrageViewModel
        this.mLifecycle = mLifecycle
        mRect = Rect()
        showBarrageOperationPanelOnClick = true
        mRootView = LayoutInflater.from(context).inflate(R.layout.whale_view_barrage, this)
        mBarrageSurfaceView = mRootView?.findViewById(R.id.mBarrageSurfaceView)
        // Because toLowTag is false here, the group is the inflated surface view; if that id is
        // missing, the group is null and every call through it does nothing.
        mBarrageGroup = if (toLowTag) {
             null
        } else {
             mBarrageSurfaceView
        }
        mVoiceBarrageViewModel?.hiddenBarrages?.observe(this, Observer {
            it?.forEach {
                mBarrageGroup?.removeVoiceBarrage(it)
            }
        })
        mVoiceBarrageViewModel?.shownBarrages?.observe(this, Observer {
            // Without a surface view there is no orientation to choose a skin by, so the whole
            // batch is skipped.
            if (null == mBarrageSurfaceView) {
                return@Observer
            }
            it?.forEach { voiceBarrage ->
                // orientation 1 uses the vertical skin, the skins are created in state 1
                val barrage = if (mBarrageSurfaceView?.getVoiceBarrageOrientation() == 1) {
                    // A null view model or position makes the skin start at 0L.
                    BarrageSkinFactory.instance.createVerticalSkin(voiceBarrage, mVoiceBarrageViewModel?.currentPosition?:0L, 1) as VoiceBarrageSkin
                } else {
                    BarrageSkinFactory.instance.createHorizontalSkin(voiceBarrage, mVoiceBarrageViewModel?.currentPosition?:0L, 1) as VoiceBarrageSkin
                }
                // The skin's withOutAnimation flag is set to the opposite of the device check's
                // result.
                barrage.withOutAnimation = !ActivityManagerUtils.isHuawei()
                barrage.init(mRect, mVoiceBarrageViewModel?.currentPosition?:0L)
                barrage.mOnVoiceBarrageSkinClickListener = object : VoiceBarrageSkin.OnVoiceBarrageSkinClickListener {
                    override fun onBottleClick(voiceBarrage: VoiceBarrage?) {
                        // Cancels any pending message with this what-code on the main handler,
                        // then stores a per-user flag keyed by userId, turns the bottle switch
                        // off, posts the event and opens the drift page. A null barrage posts the
                        // string "null" and opens the page with id 0L.
                        getMainHandler().removeMessages(1118481)
                        WhaleSharePreference.getInstance().putBooleanForWhale("key_has_show_drop_bottle_" + UserManager.getUser().userId,true)
                        mVoiceBarrageViewModel?.bottleSwitch?.value =false
                        EventCenter.getInstance().post(BarrageBottleEvent(voiceBarrage?.commentId.toString(), false, true));
                        WhaleNavigator.openDriftThrowPage(voiceBarrage?.commentId?:0L)
                    }

                    override fun onClick(voiceBarrage: VoiceBarrage?) {
                        voiceBarrage?.let {
                            // The click is tracked and the panel shown only when both the barrage
                            // and the context are non-null.
                            context?.let {
                                mVoiceBarrageViewModel?.trackBarrageClick(voiceBarrage)
                                if (showBarrageOperationPanelOnClick) {
                                    BarrageOperatePanelFragment.show(context, voiceBarrage)
                                }
                            }
                        }

                    }

                }
                mBarrageGroup?.addVoiceBarrageSkin(barrage)
            }
        })
        mVoiceBarrageViewModel?.updatedBarrages?.observe(this, Observer {
            it?.forEach {
                mBarrageGroup?.changeVoiceBarrage(it)
            }
        })
        mVoiceBarrageViewModel?.barrageEnabledState?.observe(this, Observer {
            // Only an explicit false hides. True or null shows again only when the barrage view
            // model reports barrages enabled, so a null mBarrageViewModel leaves the view
            // unchanged.
            if(it==false){
                mBarrageGroup?.hideBarrageView()
                mBarrageGroup?.hideTextBarrage()
                mBarrageGroup?.updateBarrageStatus(it)
            }else if(mBarrageViewModel?.isBarrageEnabled() == true){
                mBarrageGroup?.showBarrageView()
                mBarrageGroup?.showTextBarrage()
            }
        })

        mTextBarrageViewModel?.visibleBarrages?.observe(this, Observer {
            it?.forEach { textBarrage ->
                val barrage = TextBarrageSkin(textBarrage, mVoiceBarrageViewModel?.currentPosition ?: 0)
                mBarrageSurfaceView?.addTextBarrageSkin(barrage)
            }
        })
        mTextBarrageViewModel?.preVoiceBarrage?.observe(this, Observer {
            // A null value still adds a pre-barrage skin, with empty text and its switch treated
            // as open.
            val preVoiceBarrageSkin = PreVoiceBarrageSkin(it?.text ?: "")
            preVoiceBarrageSkin.isSwitchOpen = it?.isVisible?:true
            mBarrageSurfaceView?.addVoicePreBarrageSkin(preVoiceBarrageSkin)
        })
        mTextBarrageViewModel?.textBarrageVisibility?.observe(this, Observer {
            // Unlike barrageEnabledState, null or true here shows the views without any extra
            // check.
            if (it == false) {
                mBarrageGroup?.hideBarrageView()
                mBarrageGroup?.hideTextBarrage()
                mBarrageGroup?.updateBarrageStatus(it)
            } else {
                mBarrageGroup?.showBarrageView()
                mBarrageGroup?.showTextBarrage()
            }
        })
        mVoiceBarrageViewModel?.playStatus?.observe(this, Observer {
            when(it){
                BarrageState.PlayStatus.PAUSE->{
                    mBarrageGroup?.pause()
                }
                BarrageState.PlayStatus.PLAYING->{
                    mBarrageGroup?.resume()
                }
                BarrageState.PlayStatus.END->{
                    mBarrageGroup?.clearVoiceBarrage()
                    mBarrageGroup?.removeAllTextBarrage()
                    mBarrageGroup?.resetPreVoiceBarrage()
                }
                // A seek drops every voice skin but keeps text barrages unless all have finished.
                // END also clears all text and resets the pre-barrage.
                BarrageState.PlayStatus.SEEK->{
                    mBarrageGroup?.clearVoiceBarrage()
                    mBarrageGroup?.removeAllTextBarrageIfAllFinish()
                }
                else -> {}
            }
        })
        mVoiceBarrageViewModel?.barrageVisibility?.observe(this,Observer{
            // Before showing, offsets are reset to the current position (0 if unknown), so skins
            // line up with playback. Null hides.
            if(it==true){
                mBarrageGroup?.resetOffsetByCurrentTime(mVoiceBarrageViewModel?.currentPosition?:0)
                mBarrageGroup?.showBarrageView()
            }else{
                mBarrageGroup?.hideBarrageView()
                mBarrageGroup?.removeAllTextBarrage()
            }
        })
    }

    /**
     * Clears the last barrages and pauses, so skins built for the old orientation are not kept.
     */
    fun setVoiceBarrageOrientation(orientation: Int) {
        mBarrageSurfaceView?.setVoiceBarrageOrientation(orientation)
        mVoiceBarrageViewModel?.clearLastBarrages()
        mBarrageViewModel?.pauseBarrages()
    }

    fun getVoiceBarrageOrientation() = mBarrageSurfaceView?.getVoiceBarrageOrientation()

    /**
     * Returns false when there is no surface view, holder or surface.
     */
    fun isSurfaceValid() = mBarrageSurfaceView?.holder?.surface?.isValid ?: false

    override fun setVisibility(visibility: Int) {
        // The child surface view gets the visibility first, so it hides along with this frame.
        mBarrageSurfaceView?.visibility = visibility
        super.setVisibility(visibility)
    }

    fun resize(left: Int, top: Int, right: Int, bottom: Int) {
        // Stores the bounds before resizing the group, so skins created later are initialized with
        // the same area.
        mRect.set(left, top, right, bottom)
        mBarrageGroup?.resize(left, top, right, bottom)
    }

    fun reset(){
        // Empties the group, then resets the view models' shown history and comment barrages.
        mBarrageGroup?.clearVoiceBarrage()
        mBarrageGroup?.removeAllTextBarrage()
        mBarrageGroup?.removePreVoiceBarrage()
        mBarrageGroup?.reset()
        mVoiceBarrageViewModel?.resetShownHistory()
        mTextBarrageViewModel?.clearCommentBarrages()
    }

    fun destroy(){
        // Only releases the group; the observers stay tied to the lifecycle passed in.
        mBarrageGroup?.release()
    }
}
