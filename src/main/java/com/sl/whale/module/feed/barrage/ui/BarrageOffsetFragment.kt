/*
 * A bottom panel that lets the user shift the playback offset of one voice barrage, using left and
 * right step buttons or a draggable progress bar, and then confirm or close. The barrage comes in
 * through the "barrage" argument. The offset state lives in BarrageEditOffsetViewModel, whose
 * LiveData drive the bar and the label. Each edit is pushed to mBarrageViewModel so the barrage's
 * play range moves live. Confirming needs a valid API comment id, so until the barrage has one the
 * panel watches mBarrageDrawViewModel's list for an updated copy.
 */
package com.sl.whale.module.feed.barrage.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.AudioAlignmentProgress
import com.sl.whale.component.usertrack.spm.PageIds.NodeB
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment.Companion.OnCreatorCallback
import com.sl.whale.module.feed.barrage.viewmodel.BarrageEditOffsetViewModel
import com.selvanix.music.uibase.BaseActivity
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ToastUtil
import kotlin.math.abs

class BarrageOffsetFragment : BarrageBaseOperateFragment() {

    /**
     * Set by any step, drag or reset; it is read only in handlerMuteStatus, to decide whether a
     * muted barrage gets unmuted.
     */
    private var isChangeOffset = false

    /**
     * Mirrors the barrage's isApiCommentIdValid; while it is false the confirm button only shows a
     * toast.
     */
    private var isUploadSuccess = false

    private val mEditOffsetViewModel by lazy { ViewModelProviders.of(this).get(BarrageEditOffsetViewModel::class.java) }

    /**
     * These views resolve through view!!, so each one must first be read only after the fragment
     * has its view, or it throws.
     */
    private val mTextSetLeftOffset by lazy { view!!.findViewById<ImageView>(ViewIds.iv_left_offset) }
    private val mTextSetRightOffset by lazy { view!!.findViewById<ImageView>(ViewIds.iv_right_offset) }
    private val mTextReset by lazy { view!!.findViewById<TextView>(ViewIds.tv_reset_barrage_offset) }
    private val mTextSetOffset by lazy { view!!.findViewById<TextView>(ViewIds.tv_set_barrage_offset) }
    private val mTextOffsetValue by lazy { view!!.findViewById<TextView>(ViewIds.offset_value) }
    private val mTextShowEveryTime by lazy { view!!.findViewById<TextView>(ViewIds.tv_show_every_time) }
    private val mImageClose by lazy { view!!.findViewById<ImageView>(ViewIds.iv_panel_close) }
    private val mImageShowEveryTime by lazy { view!!.findViewById<ImageView>(ViewIds.iv_show_every_time) }
    private val mBarrageOffsetProgress by lazy { view!!.findViewById<AudioAlignmentProgress>(ViewIds.offset_progress) }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = inflaterView(inflater, R.layout.whale_barrage_offset_panel, viewGroup)
        val layoutParams = view.layoutParams
        // Integer math: a 1080px screen with 16dp = 48px gives (1080 - 48) * 240 / 359 = 689px.
        layoutParams?.let {
            // panel height follows a 240:359 ratio of the screen width minus a 16dp margin
            layoutParams.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 240 / 359
        }
        return view
    }

    override fun onContentViewCreated(view: View?) {
        // initData runs first so currentBarrage is set before the list observer compares against
        // it.
        initData()
        initObserver()
        mEditOffsetViewModel.restoreOffset()
    }

    private fun initData() {
        // A missing argument or one of another type gives null, which leaves commentId at 0L and
        // isUploadSuccess false.
        val barrage = arguments?.getSerializable("barrage")?.let {
            if (it is VoiceBarrage) it else null
        }
        mEditOffsetViewModel.currentBarrage = barrage
        // commentId is filled from the barrage's offset time, and resetOriginalOffset later reads
        // it back as the offset to restore.
        mEditOffsetViewModel.commentId = mEditOffsetViewModel?.currentBarrage?.getOffsetTime()?.toLong() ?: 0L
        isUploadSuccess = barrage?.isApiCommentIdValid ?: false
    }

    private fun initObserver() {
        mEditOffsetViewModel?.offsetValueData?.observe(this@BarrageOffsetFragment, Observer {
            val barrageOffsetValue = it ?: 0

            // Integer percentage of MAX_OFFSET_VALUE: 250 gives 50, 123 gives 24, and -100 gives
            // -20.
            val progress = barrageOffsetValue * 100 / MAX_OFFSET_VALUE

            // The bar is only pushed when the rounded value differs, so a drag whose
            // onProgressUpdate produced this value does not move the thumb again.
            if (mBarrageOffsetProgress.progress != progress) {
                mBarrageOffsetProgress.updateProgress(progress)
            }

            // A zero offset hides the label; offsetShowValue would return an empty string for it
            // anyway.
            if (barrageOffsetValue == 0){
                mTextOffsetValue.visibility = View.GONE
            }else{
                mTextOffsetValue.visibility = View.VISIBLE
            }

            mTextOffsetValue.text = offsetShowValue(barrageOffsetValue)
        })

        mEditOffsetViewModel?.offsetOpenData?.observe(this@BarrageOffsetFragment, Observer {
            // A null value counts as false and shows the unchecked icon.
            if (it == true) {
                mImageShowEveryTime.setImageResource(R.drawable.whale_barrage_always_open_panel)
            } else {
                mImageShowEveryTime.setImageResource(R.drawable.whale_barrage_show_offset)
            }
        })

        // Lets a barrage that was still uploading be replaced by its updated copy once its API
        // comment id becomes valid.
        mBarrageDrawViewModel?.currentBarrages?.observe(this@BarrageOffsetFragment, observer)
    }

    /**
     * The sign picks the string and only the magnitude is shown: -120 gives the front string with
     * "120", and 0 gives "".
     */
    private fun offsetShowValue(value: Int):String{
        var offsetString =""
        if (value < 0 ) {
            offsetString = getString(R.string.whale_barrage_offset_front,abs(value).toString())
        } else if (value > 0)  {
            offsetString = getString(R.string.whale_barrage_offset_delay,abs(value).toString())
        }
        return offsetString
    }

    private val observer = object : Observer<List<VoiceBarrage>> {
        override fun onChanged(list: List<VoiceBarrage>?) {
            // Once isUploadSuccess turns true, later lists are ignored. Each entry with the same
            // comment id replaces currentBarrage, so the last match wins.
            if (!isUploadSuccess && list != null) {
                for (barrage in list) {
                    val commentId = barrage.getCommentId()
                    if (commentId == mEditOffsetViewModel.currentBarrage?.getCommentId()) {
                        mEditOffsetViewModel.currentBarrage = barrage
                        isUploadSuccess = barrage.isApiCommentIdValid
                    }
                }
            }
        }
    }
    override fun initListener() {

        mImageClose.setOnClickListener {
            trackLog("\u70b9\u51fb\u5173\u95ed")
            dismiss()
        }

        // The label and the icon both toggle the same setting.
        mTextShowEveryTime.setOnClickListener {
            mEditOffsetViewModel.toggleOffsetOpen()
            trackLog("\u70b9\u51fb\u5bf9\u9f50\u52fe\u9009\u6846")
        }

        mImageShowEveryTime.setOnClickListener {
            mEditOffsetViewModel.toggleOffsetOpen()
            trackLog("\u70b9\u51fb\u5bf9\u9f50\u52fe\u9009\u6846")
        }

        mTextSetOffset.setOnClickListener { _ ->
            if (!isUploadSuccess) {
                ToastUtil.showToast(getString(R.string.whale_barrage_uploading))
            } else {
                // The offset is saved and the range is reapplied before anything is sent. The
                // server update is skipped when the offset equals the barrage's stored offset
                // time.
                mEditOffsetViewModel.saveOffset()
                seekBarrage()
                val currentBarrage = mEditOffsetViewModel.currentBarrage
                // toInt() truncates offsetValueLong to 32 bits before the comparison.
                if (currentBarrage != null && mEditOffsetViewModel.offsetValueLong.toInt().toLong() != currentBarrage.getOffsetTime().toLong()) {
                    // The second argument is the offset plus the start time, for example 200 +
                    // 3000 = 3200. A null product id is sent as "" and an unknown headset flag as
                    // false.
                    mBarrageViewModel?.updateDanmuInfo2(currentBarrage.getApiCommentId(), mEditOffsetViewModel.offsetValueLong + currentBarrage.getStartTime(true), currentBarrage.mProductId ?: "", mEditOffsetViewModel.offsetValueLong, currentBarrage.localVoiceInfo?.isHeadset
                            ?: false)
                }
                trackLog("\u70b9\u51fb\u786e\u8ba4")
                dismiss()
            }
        }

        // A step applies the range at once. A drag, by contrast, only sets the value while moving
        // and applies it in onProgressDone.
        mTextSetLeftOffset.setOnClickListener { _ ->
            isChangeOffset = true
            mEditOffsetViewModel.decreaseOffset()
            updateOffset()
            trackLog("\u70b9\u51fb\u5bf9\u9f50")
        }

        mTextSetRightOffset.setOnClickListener { _ ->
            isChangeOffset = true
            mEditOffsetViewModel.increaseOffset()
            updateOffset()
            trackLog("\u70b9\u51fb\u5bf9\u9f50")
        }

        mBarrageOffsetProgress.setOnProgressListener(object : AudioAlignmentProgress.OnProgressListener {
            override fun onProgressUpdate(progress: Int) {
                isChangeOffset = true
                // The inverse of the observer's mapping: 50 gives 250, and 24 gives 120 rather
                // than 123, because of integer division.
                val offsetValue = (progress * MAX_OFFSET_VALUE / 100)
                mEditOffsetViewModel.setOffsetValue(offsetValue)
            }

            override fun onProgressDone(progress: Int, isreset: Boolean) {
                updateOffset()
                trackLog("\u70b9\u51fb\u5bf9\u9f50")
            }

        })

        mBarrageOffsetProgress.setonTranslateListener( object : AudioAlignmentProgress.onTranslateListener{

            override fun onTranslate(i: Int) {
                // Keeps the value label horizontally aligned with the bar's thumb.
                mTextOffsetValue.translationX = i.toFloat()
            }
        })

        mTextReset.setOnClickListener { _ ->
            isChangeOffset = true
            // Replays the barrage with its current offset, unmuting it first if the offset has
            // been edited.
            seekBarrage()
            trackLog("\u70b9\u51fb\u91cd\u64ad")
        }
    }

    private fun trackLog(eventName: String) {
        mEditOffsetViewModel.trackOffset(pageName.first, eventName, getPageProperties() )
    }

    /**
     * Sets the range afresh, which the confirm and reset paths use, whereas updateOffset updates
     * the range that is already applied.
     */
    private fun seekBarrage() {
        val currentBarrage = mEditOffsetViewModel.currentBarrage
        currentBarrage?.let {
            handlerMuteStatus(it)
            mBarrageViewModel?.setBarrageRange(currentBarrage.getCommentId(), mEditOffsetViewModel.offsetValueLong)
        }
    }

    private fun handlerMuteStatus(it: VoiceBarrage) {
        // Unmutes only when the user has changed the offset in this panel, so merely opening and
        // closing the panel leaves the mute state alone.
        if (isChangeOffset && it.isMute) {
            mBarrageViewModel?.unMuteBarrage(it.getCommentId())
        }
    }

    private fun updateOffset() {
        val currentBarrage = mEditOffsetViewModel.currentBarrage
        currentBarrage?.let {
            handlerMuteStatus(it)
            mBarrageViewModel?.updateBarrageRange(currentBarrage.getCommentId(), mEditOffsetViewModel.offsetValueLong)

        }
    }

    /**
     * Runs on every dismiss. When consumeOffsetSaved returns true and the stored value in
     * commentId differs from the current offset, the range is set back to that stored value.
     */
    private fun resetOriginalOffset() {
        val currentBarrage = mEditOffsetViewModel.currentBarrage
        currentBarrage?.let {
            handlerMuteStatus(it)
            if (mEditOffsetViewModel.consumeOffsetSaved()) {
                mEditOffsetViewModel.commentId?.let {
                    if (it != mEditOffsetViewModel.offsetValueLong) {
                        mBarrageViewModel?.setBarrageRange(currentBarrage.getCommentId(), it)
                    }
                }
            }
        }
    }


    override fun dismiss(transit: Int) {
        // The observer is removed first so a late list update cannot replace currentBarrage during
        // the reset. The reset then runs before the base dismiss.
        mBarrageDrawViewModel?.currentBarrages?.removeObserver(observer)
        resetOriginalOffset()
        super.dismiss(transit)
    }

    companion object {

        /**
         * The offset that maps to 100 on the progress bar.
         */
        private const val MAX_OFFSET_VALUE = 500

        fun show(context: Context?, barrage: VoiceBarrage?) {
            BarrageBaseOperateFragment.showPanel(context, barrage, CreatorCallback())
        }

        /**
         * Looks up the shared "BARRAGE_PANEL" tag; a panel of another type under that tag fails
         * the safe cast and is left open.
         */
        fun dismissIfVisible(context: Context) {
            if (context is BaseActivity) {
                val fragment = context.supportFragmentManager?.findFragmentByTag("BARRAGE_PANEL")
                val offsetFragment = fragment as? BarrageOffsetFragment
                if (offsetFragment != null && offsetFragment.isVisible) {
                    offsetFragment.dismiss()
                }
            }
        }

    }

    private class CreatorCallback : OnCreatorCallback {
        /**
         * Defers to the interface's default handling of the panel that is already shown.
         */
        override fun preFragmentHandler(preFragment: Fragment): Boolean {
            return super.preFragmentHandler(preFragment)
        }

        override fun createFragment(): Fragment {
            return BarrageOffsetFragment()
        }
    }

    override fun getCurrentBarrage(): VoiceBarrage? {
        return mEditOffsetViewModel.currentBarrage
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_BARRAGE_OFFSET
    }


}
