/*
 * Shows a double dream board on the edit screen and drives it from view models shared across the
 * activity. A project carrying a band board file path asks the band view model to load a double
 * board action. That action is applied to the board and the board is started, but only while the
 * board's currentMode is 0. After that, position updates advance the board and completion resets
 * it.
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
import com.sl.whale.module.produce.jingband.ui.dreamboard.DoubleDreamBoardView

class EditJingBandDoubleBoardFragment : WhaleUiFragment() {


    /**
     * Both view models come from the activity scope, so their state is shared with sibling
     * fragments; lazy defers the lookup until first use.
     */
    private val mEditViewModel by lazy {
        ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }

    private val mEditJindBandViewModel by lazy {
        ViewModelProviders.of(activity).get(EditJindBandViewModel::class.java)
    }

    /**
     * Stays null if the layout has no view with this id, in which case every later call on it does
     * nothing.
     */
    private var mDreamBoardView: DoubleDreamBoardView? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {

        return inflater!!.inflate(R.layout.whale_fragment_edit_jing_band_double_board, viewGroup, false)

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        mDreamBoardView = view?.findViewById(R.id.whale_view_band_double_board)

        mEditViewModel.projectLive.observe(this, Observer {
            if (it != null) {
                it.recordDetail.mPaths.bandBoardFilePath?.let { filePath ->
                    mEditJindBandViewModel?.loadDoubleBoardAction(filePath)
                }
            }
        })

        mEditJindBandViewModel?.doubleBoardAction?.observe(this, Observer {
            // An action that arrives while currentMode is anything other than 0 is dropped, not
            // held back, so the board keeps whatever it was showing.
            if (it != null && mDreamBoardView?.currentMode == 0) {
                mDreamBoardView?.initDoubleBoardAction(it)
                mDreamBoardView?.start(3)
            }
        })

        mEditViewModel.positionLive?.observe(this, Observer {
            if (it != null) {
                // The board is advanced with the position converted by toInt.
                mDreamBoardView?.updateTime(it.toInt())
            }
        })

        mEditViewModel.completionLive?.observe(this, Observer {
            if (it != null) {
                // Only the board is reset here; the action it was given stays in the view model's
                // LiveData.
                mDreamBoardView?.reset()
            }
        })
    }

    override fun initUiModel() = 4


}
