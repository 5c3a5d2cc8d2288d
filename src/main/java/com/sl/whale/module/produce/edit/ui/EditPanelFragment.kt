/*
 * Builds the tuning panel's views and keeps them in step with the edit screen's shared ViewModels.
 * The panel covers effect style, accompaniment, vocal and play volume, and vocal offset. Observers
 * in registerObservers push ViewModel values into the seek bars and labels. Listeners in
 * assignView send user changes back to those ViewModels and record tracking events. Because views
 * are set programmatically as well as by touch, most listeners act only on fromUser changes. The
 * offset bar is the exception: it redraws its labels on every change.
 */
package com.sl.whale.module.produce.edit.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.edit.model.EffectVO
import com.sl.whale.module.produce.edit.viewmodel.EditPublishUserTrackViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditTuningPanelViewModel
import com.sl.whale.module.produce.jingband.util.AudioEffectVolumeMapper
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker as JingBandModeChecker
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.amui.layout.AMUIConstraintLayout
import com.selvanix.music.uibase.framework.UiBaseFragment
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

import kotlin.math.roundToInt

/**
 * 调音面板
 */
class EditPanelFragment : UiBaseFragment() {

    /**
     * Each view below is looked up once, on first access, and cached; view!! throws if that first
     * access happens before the content view exists.
     */
    private val mRootView: FrameLayout by lazy {
        view!!.findViewById<FrameLayout>(AppIds.ViewIds.edit_tuning_panel_root_view)
    }
    private val mPanelContainer: AMUIConstraintLayout by lazy {
        view!!.findViewById<AMUIConstraintLayout>(AppIds.ViewIds.edit_tuning_panel_container)
    }
    private val mEffectListRecyclerView: RecyclerView by lazy {
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.effectList)
    }
    private val mAccompanyVolumeProgress: SeekBar by lazy {
        view!!.findViewById<SeekBar>(AppIds.ViewIds.accompany_volume_progress)
    }

    private val mOriginVolumeProgress: SeekBar by lazy {
        view!!.findViewById<SeekBar>(AppIds.ViewIds.origin_volume_progress)
    }
    private val mVocalOffsetProgress: SeekBar by lazy {
        view!!.findViewById<SeekBar>(AppIds.ViewIds.offset_progress)
    }
    private val mPlayVolumeProgress: SeekBar by lazy {
        view!!.findViewById<SeekBar>(AppIds.ViewIds.play_volume_progress)
    }

    private val mAccompanyVolume: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.accompany_volume)
    }
    private val mOriginVolume: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.origin_volume)
    }
    private val mPlayVolume: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.play_volume)
    }
    private val mOffsetValue: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.offset_value)
    }
    private val mAutoOffset: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.auto_offset)
    }
    private val mPlayLayout: LinearLayout by lazy {
        view!!.findViewById<LinearLayout>(AppIds.ViewIds.play_volume_layout)
    }
    private val mResetOffset: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.reset_offset)
    }
    private val mRightOffset: ImageView by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.right_offset)
    }
    private val mLeftOffset: ImageView by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.left_offset)
    }


    /**
     * Adapter for the effect grid; it gets mEffectVOList in assignView and is redrawn whenever a
     * select flag changes.
     */
    private var mAdapter = LegoAdapter()

    /**
     * Effect choices shown in the grid, in display order, with the original style selected at
     * start; the select flags are changed in place by the observer and by clicks, so at most one
     * stays true after either runs.
     */
    private var mEffectVOList = listOf(
            EffectVO(
                    AudioEffectStyleEnum.ORIGINAL.id,
                    "无",
                    R.drawable.whale_icon_effect_none,
                    R.drawable.whale_icon_effect_none_select,
                    true
            ),
            EffectVO(
                    AudioEffectStyleEnum.POPULAR.id,
                    "KTV",
                    R.drawable.whale_icon_effect_ktv,
                    R.drawable.whale_icon_effect_ktv_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.RNB.id,
                    "录音室",
                    R.drawable.whale_icon_effect_studio,
                    R.drawable.whale_icon_effect_studio_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.ROCK.id,
                    "演唱会",
                    R.drawable.whale_icon_effect_livehouse,
                    R.drawable.whale_icon_effect_livehouse_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.GRAMOPHONE.id,
                    "电台",
                    R.drawable.whale_icon_effect_radio,
                    R.drawable.whale_icon_effect_radio_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.LIVE_GOD.id,
                    "酒吧",
                    R.drawable.whale_icon_effect_drink,
                    R.drawable.whale_icon_effect_drink_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.LIVE_PROFFESSION.id,
                    "室内",
                    R.drawable.whale_icon_effect_house,
                    R.drawable.whale_icon_effect_house_select,
                    false
            ),
            EffectVO(
                    AudioEffectStyleEnum.LIVE_MAGIC.id,
                    "魔音",
                    R.drawable.whale_icon_effect_magic,
                    R.drawable.whale_icon_effect_magic_select,
                    false
            )
    )


    /**
     * All three ViewModels are scoped to the activity, so their state is shared with other screens
     * of that activity; activity!! throws if the fragment is detached when first used.
     */
    private val mEditPublishViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EditPublishViewModel::class.java)
    }

    private val mEditTuningPanelViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EditTuningPanelViewModel::class.java)
    }

    private val mUserTrackViewModel by lazy {
        ViewModelProviders.of(activity!!).get(EditPublishUserTrackViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_edit_panel, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onContentViewCreated(rootView: View?) {
        // With a null root view nothing is wired, so neither listeners nor observers are
        // registered.
        rootView?.let {
            assignView(it)
            registerObservers()
        }
    }

    /**
     * Observers are tied to this fragment's lifecycle and fill the panel from ViewModel state.
     */
    private fun registerObservers() {
        mEditTuningPanelViewModel.getEffectModelData().observe(this, Observer { model ->

            model?.let {
                // 回填音效、音量等信息
                val effectStyle = it.mEffectStyleId

                // Marks only the item whose id matches the model's style; an unknown id leaves
                // every item unselected.
                mEffectVOList.forEach {
                    it.select = it.mId == effectStyle
                }
                mAdapter.notifyDataSetChanged()

                // Accompaniment has three cases: V6 mode uses the mapper with 2, other
                // non-DreamBoard modes scale linearly, and DreamBoard is skipped here because the
                // accompanyVolumeLive observer below fills it.
                if (JingBandModeChecker.isJingBandV6Mode(mEditPublishViewModel.project.recordMode)) {
                    mAccompanyVolumeProgress.progress = AudioEffectVolumeMapper.volumeToProgress(
                            2,
                            model.accompanyVolume
                    )

                    mAccompanyVolume.text = mAccompanyVolumeProgress.progress.toString()
                } else if (mEditPublishViewModel.project.recordMode != RecordMode.JingBandDreamBoard) {
                    // Linear case: with a bar max of 100, a volume of 0.35 gives progress 35,
                    // since toInt truncates.
                    mAccompanyVolumeProgress.progress = (model.accompanyVolume * mAccompanyVolumeProgress.max).toInt()
                    mAccompanyVolume.text = mAccompanyVolumeProgress.progress.toString()
                }

                // Vocal volume is shown as a percentage of maxVocalVolume and rounded; if that
                // returned 2, a volume of 1.0 would show 50. The listener in assignView applies
                // the inverse.
                mOriginVolumeProgress.progress = (model.vocalVolume * 100f / AudioEffectModel.maxVocalVolume()).roundToInt()
                mOriginVolume.text = mOriginVolumeProgress.progress.toString()
            }
        })

        mEditTuningPanelViewModel.getVocalOffsetData().observe(this, Observer {
            it?.let {
                // The bar runs from 0 to 1000 and is centred on 500, so an offset of -120 ms
                // becomes progress 380.
                mVocalOffsetProgress.progress = (it + 500).toInt()
                updateOffsetTip(it)
            }
        })

        // Effect pairs emitted by the tuning ViewModel are handed to the publish ViewModel to be
        // applied.
        mEditTuningPanelViewModel.getEffectPairData().observe(this, Observer {
            it?.let {
                mEditPublishViewModel.applyAudioEffect(it)
            }
        })

        // Only DreamBoard mode reads this value, mapped with 1, to match the mapping its seek bar
        // listener uses when writing.
        mEditPublishViewModel.accompanyVolumeLive.observe(this, Observer {
            it?.let {
                if (isJingBandMode()) {
                    val progress = AudioEffectVolumeMapper.volumeToProgress(
                            1,
                            it
                    )

                    mAccompanyVolumeProgress.progress = progress
                    mAccompanyVolume.text = progress.toString()
                }
            }
        })

        // Play volume is updated with no mode check, but its layout is only visible in DreamBoard
        // mode.
        mEditPublishViewModel.chordVolumeLive.observe(this, Observer {
            it?.let {

                val progress = AudioEffectVolumeMapper.volumeToProgress(
                        2,
                        it
                )

                mPlayVolumeProgress.progress = progress
                mPlayVolume.text = progress.toString()


            }
        })

    }

    /**
     * Sets the signed millisecond label and the auto-tip text. For 30 the label reads "+30ms" and
     * the tip ends in "人声延后30ms"; for -30 it reads "-30ms" with the other prefix.
     */
    private fun updateOffsetTip(offset: Long) {
        val prefix = if (offset > 0) "人声延后" else "人声提前"


        // Zero gets its own branch so it shows no sign.
        if (offset == 0L) {
            mOffsetValue.text = "0ms"
        } else {
            mOffsetValue.text = if (offset > 0) "+${offset}ms" else "${offset}ms"
        }

        val text = getString(R.string.whale_asr_auto_tip) + prefix + kotlin.math.abs(offset) + "ms"


        mAutoOffset.text = text

        // The tip is hidden at zero, so the "提前" prefix chosen for zero is never seen.
        if (offset == 0L) {
            mAutoOffset.visibility = View.INVISIBLE
        } else {
            mAutoOffset.visibility = View.VISIBLE
        }
    }

    /**
     * Places the floating offset label over the bar's thumb.
     */
    private fun updateOffsetLeftPos(offset: Long) {
        val seekBar = mVocalOffsetProgress
        val textWidthHalf = (mOffsetValue.right - mOffsetValue.left) / 2
        // Integer math. A 600 px bar at progress 750 gives xPos 450; with an 80 px label, delta is
        // 410.
        val xPos = (seekBar.right - seekBar.left) * seekBar.progress / seekBar.max

        // Adds a shift of up to 10dp that scales with the offset: none at 0 and a full 10dp at
        // ±500. If 10dp is 30 px, an offset of 250 gives 15.
        val deltaHaft = resources.getDimensionPixelSize(R.dimen.whale_common_10dp).toDouble() * offset / 500L


        val delta = xPos - textWidthHalf


        val lp: LinearLayout.LayoutParams = mOffsetValue.layoutParams as LinearLayout.LayoutParams

        // With the numbers above, leftMargin is seekBar.left + 410 - 15. Positive offsets move the
        // label left and negative ones move it right.
        lp.leftMargin = seekBar.left + delta + (0 - deltaHaft).toInt()
        mOffsetValue.layoutParams = lp
    }

    private fun assignView(rootView: View) {
        // The effect list is a grid of four columns.
        mEffectListRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mEffectListRecyclerView.adapter = mAdapter



        mAccompanyVolumeProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The tracking event name differs in DreamBoard mode and records the bar value when
            // the drag ends.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mEditPublishViewModel.project.recordMode == RecordMode.JingBandDreamBoard) {
                    mUserTrackViewModel.trackPageEventWithParams(
                            "唱歌完成页_调音面板页",
                            "调节伴奏音量",
                            hashMapOf("value" to seekBar!!.progress)
                    )
                } else {
                    mUserTrackViewModel.trackPageEventWithParams(
                            "唱歌完成页_调音面板页",
                            "滑动调节伴奏",
                            hashMapOf("value" to seekBar!!.progress)
                    )
                }

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Only touch changes write back. Progress set by the observers arrives with
                // fromUser false, so it does not feed the same value back to the ViewModels.
                if (fromUser) {
                    // DreamBoard is checked first and writes through the publish ViewModel with
                    // mapper 1. V6 writes the tuning ViewModel with mapper 2.
                    if (isJingBandMode()) {
                        mEditPublishViewModel.setAccompanyVolume(
                                AudioEffectVolumeMapper.progressToVolume(
                                        1,
                                        progress
                                )
                        )
                    } else if (JingBandModeChecker.isJingBandV6Mode(mEditPublishViewModel.project.recordMode)) {
                        val volume =
                                AudioEffectVolumeMapper.progressToVolume(
                                        2,
                                        progress
                                )
                        mEditTuningPanelViewModel.setAccompanyVolume2(volume)
                    } else {
                        // Any other mode sends the fraction of the bar, so progress 35 of 100
                        // sends 0.35.
                        mEditTuningPanelViewModel.setAccompanyVolume2(
                                progress.toFloat() / mAccompanyVolumeProgress.max
                        )
                    }
                }
            }
        })

        mOriginVolumeProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {


                mUserTrackViewModel.trackPageEventWithParams(
                        "唱歌完成页_调音面板页",
                        "滑动调节人声",
                        hashMapOf("value" to seekBar!!.progress)
                )
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Inverse of the observer's mapping: progress 50 with a maxVocalVolume of 2
                    // sends 1.0.
                    mEditTuningPanelViewModel.setVocalVolume2(progress * AudioEffectModel.maxVocalVolume() / 100f)
                }
            }
        })

        mPlayVolumeProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {


                mUserTrackViewModel.trackPageEventWithParams(
                        "唱歌完成页_调音面板页",
                        "调节演奏音量",
                        hashMapOf("value" to seekBar!!.progress)
                )
            }

            // User changes to play volume are mapped with 2 and sent as the chord volume.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mEditPublishViewModel.setChordVolume(AudioEffectVolumeMapper.progressToVolume(
                            2,
                            progress)

                    )
                }
            }
        })

        //单位：毫秒
        mVocalOffsetProgress.max = 1000
        mVocalOffsetProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The floating label is shown only while dragging and hidden again on release.
                mOffsetValue.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The offset is committed only on release, not during the drag.
                var newOffset = seekBar!!.progress.toLong() - 500


                commitTrack4VocalOffset(seekBar, "seekBar_touch")
                mOffsetValue.visibility = View.GONE
                // A manual drag clears the flag that the auto-tune offset is in use. The offset is
                // then published to both the live value and the tuning ViewModel.
                mEditPublishViewModel.project.autoTuneInfo.mUsedAutoTuneOffset = false
                mEditPublishViewModel.vocalOffsetLive.setValue(newOffset)
                mEditTuningPanelViewModel.setOffset(newOffset, false)
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This runs for programmatic progress too, so values pushed by the offset observer
                // also move the label and refresh the tip.
                var newOffset = seekBar!!.progress.toLong() - 500

                updateOffsetTip(newOffset)
                updateOffsetLeftPos(newOffset)
            }
        })

        // The step buttons change the offset only through the ViewModel. The bar moves only if the
        // ViewModel then emits on getVocalOffsetData. The tracked value is whatever progress the
        // bar holds when the event is sent.
        mLeftOffset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                mEditTuningPanelViewModel.decreaseOffset()
                commitTrack4VocalOffset(mVocalOffsetProgress, "left_offset")
            }
        })

        mRightOffset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                mEditTuningPanelViewModel.increaseOffset()
                commitTrack4VocalOffset(mVocalOffsetProgress, "right_offset")
            }
        })

        // Reset goes through the tuning ViewModel and is tracked without a value.
        mResetOffset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mEditTuningPanelViewModel.resetAutoTuneOffset()
                mUserTrackViewModel.trackPageEvent(
                        "唱歌完成页_调音面板页",
                        "点击重置"
                )
            }
        })

        // 空点击消费，防穿透
        mPanelContainer.setOnTouchListener { _, _ -> true }
        // A tap outside the panel asks for recording to stop. Touches on the panel itself are
        // consumed above and never reach this listener.
        mRootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mEditPublishViewModel.requestRecordStop()
            }

        })

        // The click listener is attached once per created EffectViewHolder, not on every bind.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is EffectViewHolder) {
                    holder.mClickListener = (object : CommonOnClickListener {
                        override fun onClick(p0: View?, p1: Any?) {

                            // The cast throws if the adapter passes anything other than an
                            // EffectVO.
                            val effectVo = p1 as EffectVO
                            mEffectVOList.forEach {
                                it.select = it.mId == effectVo.mId
                            }
                            mEditTuningPanelViewModel.applyEffectStyle(
                                    AudioEffectStyleEnum.getEnum(effectVo.mId)
                            )
                            mAdapter.notifyDataSetChanged()

                            mUserTrackViewModel.trackPageEventWithParams(
                                    "唱歌完成页_调音面板页",
                                    "音效选择",
                                    hashMapOf("value" to effectVo.mId)
                            )
                        }

                    })
                }
            }
        })


        // The grid is filled only after the holder listener is set, so every holder the adapter
        // creates afterwards gets its click handler.
        mAdapter.setDataList(mEffectVOList)

        // The play volume row appears only in DreamBoard mode.
        mPlayLayout.visibility = if (mEditPublishViewModel.project?.recordMode == RecordMode.JingBandDreamBoard) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Here "JingBand mode" means only the DreamBoard record mode; V6 is tested separately through
     * JingBandModeChecker.
     */
    private fun isJingBandMode(): Boolean {
        return mEditPublishViewModel.project.recordMode == RecordMode.JingBandDreamBoard
    }

    /**
     * Records the offset bar's progress as the value, or 0 when the bar is null, along with which
     * control triggered it.
     */
    fun commitTrack4VocalOffset(seekBar: SeekBar?, btn: String) {
        mUserTrackViewModel.trackPageEventWithParams(
                "唱歌完成页_调音面板页",
                "滑动调节对齐",
                hashMapOf("value" to (seekBar?.progress ?: 0), "btn" to btn)
        )
    }

}
