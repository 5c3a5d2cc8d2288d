/*
 * Shows the loading screen before recording. It switches between two earphone animations with a
 * matching tip, and shows download progress, the song title and the uploader. It also copies each
 * downloaded file path from the loading view model into the paths of the recording view model's
 * project. Both view models are scoped to the host activity, so other screens of that activity
 * share them. The record mode is restored from the arguments before the observers are set up,
 * because the recording view model is chosen from that mode on first access.
 */
package com.sl.whale.module.produce.record.view

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.produce.record.base.RecordBaseViewModel
import com.sl.whale.module.produce.record.duet.viewmodel.RecordDuetViewModel
import com.sl.whale.module.produce.record.solo.viewmodel.RecordSoloViewModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.viewmodel.RecordLoadingViewModel
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil

class RecordLoadingFragment : WhaleUiFragment() {

    private val mHeadPhonePluginAnimView by lazy { view.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.earphone_plugin_anim_view) }

    private val mHeadPhoneNotPluginAnimView by lazy { view.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.earphone_not_plugin_anim_view) }

    private val mProgressTextView by lazy { view.findViewById<TextView>(AppIds.ViewIds.loading_progress_text) }

    private val mLoadingTipTextView by lazy { view.findViewById<TextView>(AppIds.ViewIds.loading_tip) }

    private val mUploaderTextView by lazy { view.findViewById<TextView>(AppIds.ViewIds.uploader_name) }

    private val mSongName by lazy { view.findViewById<TextView>(AppIds.ViewIds.song_name) }

    /**
     * Activity-scoped, so this instance and its LiveData values are shared with any other fragment
     * of the same activity.
     */
    private val mRecordLoadingViewModel: RecordLoadingViewModel by lazy { ViewModelProviders.of(activity!!).get(RecordLoadingViewModel::class.java) }

    /**
     * Resolved once, on first access, from the mode held at that moment. DUET maps to the duet
     * view model, and SOLO or any other mode maps to the solo one. A later mode change does not
     * swap it.
     */
    private val mRecordViewModel: RecordBaseViewModel by lazy {
        when (mRecordLoadingViewModel.getRecordMode()) {
            RecordMode.SOLO -> ViewModelProviders.of(activity!!).get(RecordSoloViewModel::class.java)
            RecordMode.DUET -> ViewModelProviders.of(activity!!).get(RecordDuetViewModel::class.java)
            else -> ViewModelProviders.of(activity!!).get(RecordSoloViewModel::class.java)
        }
    }

    override fun initUiModel(): Int = 4

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.whale_fragment_record_loading, viewGroup, false)

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {

            // Must run before initObserver, which reads mRecordViewModel directly and so fixes its
            // lazy solo/duet choice.
            mRecordLoadingViewModel.restoreRecordMode(arguments)

            // A null value, meaning no earphone state has been published yet, counts as false, so
            // the not-plugged animation and tip show first.
            val earphoneState = mRecordLoadingViewModel.readyLiveData.value == true
            showHeadPhonePluginAnimView(earphoneState)

            // Only solo mode pads the content layout for the status bar. Duet leaves it unpadded.
            if (mRecordLoadingViewModel.getRecordMode() == RecordMode.SOLO) {
                val layoutContent = view.findViewById<ConstraintLayout>(AppIds.ViewIds.layout_content)
                setStatusBarPadding(layoutContent)
            }

            initObserver()
        }
    }

    /**
     *  显示插入/拔出有线耳机动画
     *  @param headPhonePlugin true - 显示插入有线耳机动画
     *                         false - 显示拔出有线耳机动画
     */
    private fun showHeadPhonePluginAnimView(headPhonePlugin: Boolean) {
        // One view is stopped and made INVISIBLE, which keeps its layout space, while the other
        // plays, so at most one animation runs at a time. The tip text follows the same state.
        if (headPhonePlugin) {
            mHeadPhoneNotPluginAnimView.cancelAnimation()
            mHeadPhoneNotPluginAnimView.visibility = View.INVISIBLE
            mHeadPhonePluginAnimView.visibility = View.VISIBLE
            mHeadPhonePluginAnimView.playAnimation()
            mLoadingTipTextView.text = getText(R.string.whale_loading_earphone_tip)
        } else {
            mHeadPhonePluginAnimView.cancelAnimation()
            mHeadPhonePluginAnimView.visibility = View.INVISIBLE
            mHeadPhoneNotPluginAnimView.visibility = View.VISIBLE
            mHeadPhoneNotPluginAnimView.playAnimation()
            mLoadingTipTextView.text = getText(R.string.whale_loading_no_earphone_tip)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initObserver() {

        // Each observer is bound to this fragment's lifecycle. A LiveData that already holds a
        // value delivers it once the fragment is started, so paths published before this screen
        // opened are still applied.
        mRecordLoadingViewModel.readyLiveData.observe(this, Observer {
            it?.let { showHeadPhonePluginAnimView(it) }
        })

        mRecordLoadingViewModel.progressLiveData.observe(this, Observer {
            // The progress value is passed as the format argument of the loading string resource.
            it?.let { mProgressTextView.text = getString(R.string.whale_accompany_loading, it) }
        })

        mRecordLoadingViewModel.statusLiveData.observe(this, Observer {
            it?.let { mRecordViewModel.updateDownloadStatus(it) }
        })

        mRecordLoadingViewModel.lrcPathLiveData.observe(this, Observer { path ->
            path?.let {
                // The lyric start line comes from the current song detail and is converted to Int
                // as the starting line for loadLyric.
                mRecordViewModel.loadLyric(it, mRecordViewModel.songDetail.value!!.lyricStartline.toInt())
            }
        })

        mRecordLoadingViewModel.originPathLiveData.observe(this, Observer {
            it?.let { mRecordViewModel.ktvProject.recordDetail.mPaths.originPath = it }
        })

        mRecordLoadingViewModel.bkgMoviePathLiveData.observe(this, Observer {
            it?.let {
                mRecordViewModel.ktvProject.recordDetail.mPaths.bkgMoviePath = it
                // An empty path stands for a failed material download. It is still stored, and the
                // toast appears only in debug builds.
                if (it.isEmpty() && DebugUtil.isDebug()) {
                    ToastUtil.showToast("素材下载失败")
                }
            }
        })

        mRecordLoadingViewModel.accompanyPathLiveData.observe(this, Observer {
            it?.let { mRecordViewModel.ktvProject.recordDetail.mPaths.accompanyPath = it }
        })

        mRecordViewModel.songDetail.observe(this, Observer {
            // Null song detail leaves the title empty and passes null into the uploader format
            // string.
            mSongName.text = it?.title
            mUploaderTextView.text = getString(R.string.whale_accompany_material_from, it?.uploaderName)
        })


        // Writes originPath, the same field that originPathLiveData sets, so whichever emits last
        // decides the stored value.
        mRecordLoadingViewModel.materialPathLiveData.observe(this, Observer {
            it?.let {
                mRecordViewModel.ktvProject.recordDetail.mPaths.originPath = it
            }
        })

        mRecordLoadingViewModel.midiPathLiveData.observe(this, Observer {
            it?.let {
                mRecordViewModel.ktvProject.recordDetail.mPaths.midiPath = it
            }
        })

        mRecordLoadingViewModel.asrPathLiveData.observe(this, Observer {
            it?.let {
                mRecordViewModel.ktvProject.recordDetail.mPaths.asrPath = it
            }
        })

        mRecordLoadingViewModel.asrDirLiveData.observe(this, Observer {
            it?.let {
                mRecordViewModel.ktvProject.recordDetail.mPaths.asrDir = it
            }
        })
    }


    /**
     * Both animations are cancelled and hidden before super.onDestroyView, while the lazily bound
     * views are still usable.
     */
    override fun onDestroyView() {
        mHeadPhonePluginAnimView.cancelAnimation()
        mHeadPhoneNotPluginAnimView.cancelAnimation()
        mHeadPhonePluginAnimView.visibility = View.GONE
        mHeadPhoneNotPluginAnimView.visibility = View.GONE
        super.onDestroyView()
    }
}
