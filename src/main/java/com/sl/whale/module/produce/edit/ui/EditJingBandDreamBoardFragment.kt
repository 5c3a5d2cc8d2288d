/*
 * Shows a dream board on the edit screen and keeps it in step with playback through view models
 * shared across the activity. A project with a band board file path asks the band view model to
 * load a dream board action. When the action arrives, the board takes it as its data and is
 * started. Position updates then advance the board, and completion resets it.
 */
package com.sl.whale.module.produce.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.produce.edit.viewmodel.EditJindBandViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel

class EditJingBandDreamBoardFragment : WhaleUiFragment() {


    /**
     * These come from the activity scope, so fragments of the same activity share these view model
     * instances; lazy delays the lookup until onContentViewCreated first uses them.
     */
    private val mEditViewModel by lazy {
        ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }

    private val mEditJindBandViewModel by lazy {
        ViewModelProviders.of(activity).get(EditJindBandViewModel::class.java)
    }

    private var mDreamBoardView: DreamBoardView? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {

        return inflater!!.inflate(R.layout.whale_fragment_edit_jing_band_dream_board, viewGroup, false)

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Null if the layout lacks this id, in which case every later board call does nothing.
        mDreamBoardView = view?.findViewById(R.id.whale_view_band_dream_board)

        mEditViewModel.projectLive.observe(this, Observer {
            if (it != null) {
                // When the project has no board file path, nothing is loaded and the board keeps
                // its previous state.
                it.recordDetail.mPaths.bandBoardFilePath?.let { filePath ->
                    mEditJindBandViewModel?.loadDreamBoardAction(filePath)
                }
            }
        })

        // Each non-null action sets up the board again and restarts it, so a new emission replaces
        // the data the board was given before.
        mEditJindBandViewModel?.dreamBoardAction?.observe(this, Observer {
            if (it != null) {
                mDreamBoardView?.initActionData(it)
                mDreamBoardView?.start(3)
            }
        })

        mEditViewModel.positionLive?.observe(this, Observer {
            if (it != null) {
                // The position is converted with toInt before the board is advanced.
                mDreamBoardView?.updateTime(it.toInt())
            }
        })

        mEditViewModel.completionLive?.observe(this, Observer {
            if (it != null) {
                mDreamBoardView?.reset()
            }
        })
    }

    override fun initUiModel() = 4
}
