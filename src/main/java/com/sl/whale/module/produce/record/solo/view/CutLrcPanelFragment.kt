/*
 * Shows the free-trim lyric panel of the solo recording screen and shares RecordSoloViewModel with
 * the host activity. When the view model publishes lyrics, the panel reads the song detail, sets
 * the initial trim lines on TrimLrcView and then loads the sentences into it. Confirm asks the
 * view model for the duration of the chosen line range. If that duration is over one second, it
 * logs an event and hands the range to the view model. Back turns auto-tune off and switches the
 * sing mode.
 */
package com.sl.whale.module.produce.record.solo.view

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.component.lyric.view.TrimLrcView
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNodes.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.solo.viewmodel.RecordSoloViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.uibase.framework.UiBaseFragment
import com.selvanix.music.util.ToastUtil

class CutLrcPanelFragment : UiBaseFragment(), IWhalePageNameHolder, IPagePropertyHolder {

    /**
     * Scoped to the activity, so any fragment that asks the same activity gets this instance;
     * first use needs the fragment to be attached because of activity!!.
     */
    private val mRecordViewModel: RecordSoloViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RecordSoloViewModel::class.java)
    }

    private lateinit var mLrcView: TrimLrcView
    private lateinit var mBack: ImageView
    private lateinit var mConfirm: Button

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, p2: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_lrc_custom_cut, viewGroup, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onContentViewCreated(view: View?) {
        if (view != null) {
            mLrcView = view.findViewById(R.id.scrolledLrcView)
            mBack = view.findViewById(R.id.back)
            mConfirm = view.findViewById(R.id.confirm)

            mBack.setOnClickListener {
                mRecordViewModel.setAutoTuneOff()
                mRecordViewModel.cycleSingMode()
            }

            mConfirm.setOnClickListener {
                val firstIndex = mLrcView.getTrimFirstIndex()
                val lastIndex = mLrcView.getTrimLastIndex()
                val duration = mRecordViewModel.getRangeDuration(firstIndex, lastIndex)
                // A range of exactly 1000 ms is rejected too; only longer ranges are applied.
                if (duration <= 1000) {//1秒
                    ToastUtil.showToast("截取时长不足1秒！")
                } else {
                    //ut
                    UtTrackHelper.commitTrack("独唱页_自由截取页", "点击确认", getPageProperties())
                    mRecordViewModel.setAutoTuneOff()
                    mRecordViewModel.setTrimRange(firstIndex, lastIndex)
                }
            }

            mRecordViewModel.lrcModelLive.observe(this, Observer { model ->
                val detail = mRecordViewModel.songDetail.value as KTVSongDetailResp

                //要在设歌词数据前调用
                if (detail.hasHotFragment()) {
                    // With a hot fragment, the initial trim uses the sentence counts before the
                    // hot part's start and end.
                    mLrcView.initTrimLineIndex(mRecordViewModel.countSentencesBeforeHot(), mRecordViewModel.countSentencesBeforeHotEnd())
                } else {
                    // Otherwise the view gets the lead-in millis and the sentence count capped at
                    // CUT_LYRIC_LINES_COUNT_DEFAULT; for example, 12 sentences give 8 and 5 give
                    // 5.
                    mLrcView.initTrimLineIndex(mRecordViewModel.getLeadInMillis(), if (mRecordViewModel.getSentenceCount() > CUT_LYRIC_LINES_COUNT_DEFAULT) CUT_LYRIC_LINES_COUNT_DEFAULT else mRecordViewModel.getSentenceCount())
                }

                val sentences = model?.sentences
                // Lyric start time and duration are narrowed to Int for the view.
                mLrcView.dataInit(sentences, detail.lyricStartTime.toInt(), detail.id, detail.title, detail.duration.toInt())
            })
        }
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SING_CUT
    }

    /**
     * Also used as the properties of the confirm event, so that event carries the user and song
     * ids.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map.put("user_id", UserManager.getUser().getUserId())
        map.put("song_id", mRecordViewModel.songId.toString())
        return map
    }

    override fun onNewResume() {
    }

    override fun onNewPause() {
    }

    companion object {
        /**
         * Cap on the initial trim lines when the song has no hot fragment.
         */
        const val CUT_LYRIC_LINES_COUNT_DEFAULT = 8
    }
}
