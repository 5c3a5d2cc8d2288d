package com.sl.whale.module.produce.edit.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.produce.edit.viewmodel.EditAutoTuneOneViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishUserTrackViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditTuningPanelViewModel
import com.sl.whale.module.produce.publish.PublishEditInfoViewModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp

/**
 * The edit and preview page (host `edit`, G4): opened after a recording, or from a draft, with the
 * project in the param `data`. It loads the project into the page's view models, then shows the
 * preview (player, lyric, vocal wave), the jing band board of a band recording, the edit panel
 * (effects, volumes, offset), the publish info and the bottom actions (re-record, save draft,
 * publish).
 */
class EditPublishActivity : WhaleUiActivity() {

    private val mEditViewModel by lazy { ViewModelProviders.of(this).get(EditPublishViewModel::class.java) }

    private val mUserTrackViewModel by lazy { ViewModelProviders.of(this).get(EditPublishUserTrackViewModel::class.java) }

    private val mTuningPanelViewModel by lazy { ViewModelProviders.of(this).get(EditTuningPanelViewModel::class.java) }

    private val mAutoTuneOneViewModel by lazy { ViewModelProviders.of(this).get(EditAutoTuneOneViewModel::class.java) }

    private val mPublishEditInfoViewModel by lazy { ViewModelProviders.of(this).get(PublishEditInfoViewModel::class.java) }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.activity_edit_publish, container, false)
    }

    override fun initView() {
        loadProject()
        addComponentFragment(R.id.layout_edit_preview_container, EditPreviewContentFragment())
        boardFragment(mEditViewModel.mProject.recordMode)?.let {
            addComponentFragment(R.id.layout_edit_board_container, it)
        }
        addComponentFragment(R.id.layout_edit_panel_container, EditPanelFragment())
        addComponentFragment(R.id.layout_edit_publish_container, EditPublishContentFragment())
        addComponentFragment(R.id.layout_edit_bottom_action_container, EditBottomActionFragment())
    }

    private fun loadProject() {
        // The project must be in the view models before the fragments read it.
        mEditViewModel.loadProject(params)
        val project = mEditViewModel.mProject
        mUserTrackViewModel.setProject(project)
        mTuningPanelViewModel.loadProject(project)
        mAutoTuneOneViewModel.loadProject(project)
        mPublishEditInfoViewModel.initProject(project, params.getSerializable("song_info") as? WhaleSearchSongResp)
    }

    /** The board a band recording is re-edited on; none for solo and duet songs. */
    private fun boardFragment(mode: RecordMode): Fragment? = when (mode) {
        RecordMode.JingBand -> EditJingBandBoardFragment()
        RecordMode.JingBandEasy -> EditJingBandEasyFragment()
        RecordMode.JingBandDreamBoard -> EditJingBandDreamBoardFragment()
        RecordMode.JingBandDoubleBoard -> EditJingBandDoubleBoardFragment()
        RecordMode.JingBandSingleBoardV6 -> EditJingBandBoardV6Fragment()
        else -> null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Topic and friend pickers answer the publish info.
        mPublishEditInfoViewModel.handleTopicResult(requestCode, resultCode, data)
        mPublishEditInfoViewModel.handleMentionResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        mEditViewModel.destroyPlayer()
        super.onDestroy()
    }

    override fun isNeedPageLoading() = false

    override fun initUiModel() = 4
}
