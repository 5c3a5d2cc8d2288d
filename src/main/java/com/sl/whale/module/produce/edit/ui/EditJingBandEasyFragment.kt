/*
 * Shows the band board panel on the edit screen as a view that cannot be clicked, with its
 * playback following the editor's player. When the project held by the activity-scoped edit view
 * model arrives, its band board file path goes to the band view model for loading. The loaded
 * record then fills the view and is handed to a BandAbsPlayer. Position updates from the edit view
 * model seek that player, and completion events notify it. Any genre id emission from the load
 * view model resets the view.
 */
package com.sl.whale.module.produce.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.produce.edit.viewmodel.EditJindBandViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.jingband.ui.model.BandAbsRecordModel
import com.sl.whale.module.produce.jingband.ui.widget.BandAbsPlayer
import com.sl.whale.module.produce.jingband.ui.widget.BandAbsView
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel

/**
 * 精编界面-乐队信息面板
 */
class EditJingBandEasyFragment : WhaleUiFragment() {
    override fun initUiModel(): Int = 4
    /**
     * Null until onContentViewCreated finds it in the inflated layout, so every use goes through a
     * safe call.
     */
    private var mViewBandAbs: BandAbsView? = null
    //编辑界面的跟随播放器
    private var mBandAbsPlayer: BandAbsPlayer? = null

    private val mEditViewModel: EditPublishViewModel by lazy {
        ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }
    //乐队录制数据的解析与渲染
    private val mEditJindBandViewModel: EditJindBandViewModel by lazy {
        ViewModelProviders.of(activity).get(EditJindBandViewModel::class.java)
    }
    /**
     * Yields null if the fragment is detached or the activity is missing, finishing or destroyed;
     * lazy caches that null too, so the genre observer is then never registered for this fragment.
     */
    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazy {
        val context = this.activity
        if (isDetached || this.context == null || context == null || context.isFinishing || context.isDestroyed) {
            null
        } else ViewModelProviders.of(context, null).get(JingBandLoadViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_edit_jing_band_easy, container, false)
    }

    /**
     * 乐队面板生命周期管理
     */
    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        mViewBandAbs = contentView?.findViewById(R.id.whale_view_band_abs)
        mViewBandAbs?.apply {
            // The panel only displays the record here, so touch interaction on the band view is
            // turned off.
            setEnableClick(false)
        }
        // A new player is created on each view creation, replacing any earlier instance.
        mBandAbsPlayer = BandAbsPlayer()
        //1 录制文件数据解析
        mEditViewModel.getProjectLive().observe(this, Observer {
            it?.let {
                mEditJindBandViewModel?.loadBandRecord(it.recordDetail.mPaths.bandBoardFilePath)
            }
        })
        //2 乐队view设置数据 + 播放器渲染同步
        mEditJindBandViewModel.bandRecord.observe(this, Observer { bandRecordModel: BandAbsRecordModel? ->
            mViewBandAbs?.initData(bandRecordModel?.originalData)
            // Both calls run on every record emission, so a null record still reaches the player
            // and the view.
            mBandAbsPlayer?.setBandView(mViewBandAbs)
            mBandAbsPlayer?.setRecordModel(bandRecordModel)
        })
        //3 播放器数据回调
        mEditViewModel.getPositionLive()?.observe(this, Observer { position: Long? ->
            position?.let {
                //1.播放器跟随播放
                mBandAbsPlayer?.seekTo(it)
            }
        })
        // Any non-null value, whatever it is, calls onCompletion; only a null emission is skipped.
        mEditViewModel.getCompletionLive()?.observe(this, Observer { flag ->
            flag?.let {
                mBandAbsPlayer?.onCompletion()
            }
        })
        //4 清理乐队view
        mLoadResourceViewModel?.getGenreIdLiveData()?.observe(this, Observer {
            // The emitted genre id itself is not read; every emission simply clears the view.
            mViewBandAbs?.reset()
        })
    }
}
