/*
 * Shows a V6 dream board on the edit screen and keeps it in step with playback, using two view
 * models shared across the activity. When a project arrives with a band board file path, that path
 * goes to the band view model to load a double board action. When the action arrives, the board is
 * set up and started, position updates drive it, and completion resets it. A rounded panel behind
 * the board takes each chord's colour as the chord changes, and goes back to the board's preview
 * colour at setup and after completion.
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
import com.sl.whale.common.util.DrawableUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.edit.viewmodel.EditJindBandViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.v6.ChordButtonProcessorV6
import com.sl.whale.module.produce.jingband.ui.dreamboard.v6.DreamBoardViewV6

class EditJingBandBoardV6Fragment : WhaleUiFragment() {

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity; lazy delays the lookup until first use in onContentViewCreated, when the fragment
     * is attached.
     */
    private val mEditViewModel by lazy {
        ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }

    private val mEditJindBandViewModel by lazy {
        ViewModelProviders.of(activity).get(EditJindBandViewModel::class.java)
    }

    /**
     * Both views are assigned only in onContentViewCreated and stay null if the layout lacks the
     * id, so every use goes through a null-checking call.
     */
    private var mDreamBoardView: DreamBoardViewV6? = null

    private var mBackgroundView: View? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {

        // With attachToRoot false, the container only supplies layout params and the returned view
        // is not yet attached.
        return inflater!!.inflate(R.layout.whale_fragment_edit_jing_band_board_v6, viewGroup, false)

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        mDreamBoardView = view?.findViewById(R.id.whale_view_band_double_board)
        mBackgroundView = view?.findViewById(R.id.whale_jing_band_v6_background)

        mDreamBoardView?.setRippleScale(0.3F)

        // Initial fill is the board's preview colour, or 0 if the board view was not found; the
        // radius is 24dp converted to pixels.
        mBackgroundView?.background = DrawableUtil.instance.createRoundedDrawable(
                mDreamBoardView?.previewBackgroundColor ?: 0, dpToPx(24))

        mDreamBoardView?.setOnChordChangeListener(object : ChordButtonProcessorV6.OnChordChangeListener {
            // Only the colour is used; targetIndex is ignored, so the panel simply repaints to
            // whatever chord colour is reported.
            override fun onChordChanged(targetIndex: Int, chordBgColorInt: Int) {
                mBackgroundView?.background =
                        DrawableUtil.instance.createRoundedDrawable(chordBgColorInt, dpToPx(24))
            }
        })

        // A project without a board file path triggers no load, and the board keeps its previous
        // state.
        mEditViewModel.projectLive.observe(this, Observer {
            if (it != null) {
                it.recordDetail.mPaths.bandBoardFilePath?.let { filePath ->
                    mEditJindBandViewModel?.loadDoubleBoardAction(filePath)
                }
            }
        })

        // This observer receives the load result from the band view model; because this fragment
        // is the lifecycle owner, delivery stops once it is destroyed.
        mEditJindBandViewModel?.doubleBoardAction?.observe(this, Observer {
            if (it != null) {
                mDreamBoardView?.initDoubleBoardAction(it)
                mDreamBoardView?.start(3)
            }
        })

        mEditViewModel.positionLive?.observe(this, Observer {
            if (it != null) {
                // The position is converted with toInt before it reaches the board.
                mDreamBoardView?.updateTime(it.toInt())
            }
        })

        mEditViewModel.completionLive?.observe(this, Observer {
            if (it != null) {
                mDreamBoardView?.reset()
                // After the reset the last chord colour would otherwise stay, so the panel is
                // repainted with the preview colour exactly as at setup.
                mBackgroundView?.background = DrawableUtil.instance.createRoundedDrawable(
                        mDreamBoardView?.previewBackgroundColor ?: 0, dpToPx(24))
            }
        })
    }

    override fun initUiModel() = 4
}
