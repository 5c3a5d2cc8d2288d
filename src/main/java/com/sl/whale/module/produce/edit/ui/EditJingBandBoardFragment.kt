/*
 * Shows the band board for the project being edited, driven by LiveData on the activity-scoped
 * EditPublishViewModel. When a project arrives, its board file is parsed off the main thread
 * through runAsyncThen, and the result goes to the board view. The isLoading flag then blocks any
 * later load. Position updates move the board's time, and play state 5 restarts it. Observers are
 * registered only after the content view exists, because the lazy board lookup dereferences view.
 */
package com.sl.whale.module.produce.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.jingband.ui.widget.BandBoardView
import com.sl.whale.module.produce.jingband.ui.widget.IJingBandBoard
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.record.data.KtvProject

class EditJingBandBoardFragment : WhaleUiFragment() {

    var isLoading = false

    /**
     * This is resolved on first use through view!!, so it must not be accessed before the layout
     * is inflated.
     */
    private val mJingBandBoardView: IJingBandBoard by lazy {
        return@lazy view!!.findViewById<BandBoardView>(AppIds.ViewIds.jing_band_board_view)
    }

    /**
     * Scoped to the activity, so this fragment shares the same view model and LiveData with
     * anything else that obtains it from that activity.
     */
    private val mEditViewModel by lazy {
        ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }

    override fun initListener() {
    }

    override fun initUiModel(): Int = 4

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_edit_jing_band_board, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        if (view != null) {
            initObserver()
        }
    }

    private fun initObserver() {
        mEditViewModel.projectLive.observe(this, ProjectObserver(this))

        mEditViewModel.positionLive.observe(this, Observer {
            it?.let {
                mJingBandBoardView.updateTime(it)
            }
        })

        mEditViewModel.playStateLive.observe(this, Observer {
            it?.let {
                when (it) {
                    5 -> mJingBandBoardView.rePlay() //循环播放
                }
            }
        })
    }

    /**
     * Each value is cast to KtvProject, so a non-null value of another type throws
     * ClassCastException.
     */
    class ProjectObserver<T>(private val fragment: EditJingBandBoardFragment) : Observer<T> {

        override fun onChanged(t: T?) {
            (t as KtvProject?)?.let { ktvProject ->
                runAsyncThen(
                        {
                            JingBandDataStore.loadJingBandModel(ktvProject.recordDetail.mPaths.bandBoardFilePath)
                        },
                        {
                            // A null result is ignored without setting isLoading, so a later
                            // project emission can still load. Once set, isLoading is never
                            // cleared in this fragment.
                            if (it != null && !(fragment.isLoading)) {
                                fragment.isLoading = true
                                fragment.mJingBandBoardView.loadBandBoardData(it)
                            }
                        }
                )
            }
        }
    }
}
