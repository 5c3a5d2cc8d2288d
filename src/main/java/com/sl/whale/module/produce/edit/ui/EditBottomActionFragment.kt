/*
 * Hosts the edit screen's bottom bar with publish, re-record and save-draft actions, and drives
 * them from view models shared across the host activity. Observers toggle the buttons from the
 * project, the guide value and the publish state. Click listeners then track the event and either
 * save a draft, open a recording page, or start publishing. Publishing posts Loading to
 * publishStateLive, and that observer dims and disables all three buttons, so publish state and
 * button state stay in step.
 */
package com.sl.whale.module.produce.edit.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.extension.clickGlobalWithTrigger
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.isNull
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.module.home.songchoose.util.WhaleDraftHelper
import com.sl.whale.module.produce.edit.viewmodel.EditBottomActionViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishUserTrackViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.publish.PublishEditInfoViewModel
import com.sl.whale.module.produce.publish.PublishInfoManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.publish.PublishViewModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.profile.view.WhaleNewUserActivity
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.navigator.Nav
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import io.reactivex.functions.Consumer

class EditBottomActionFragment : WhaleUiFragment() {

    /**
     * Each view is looked up through the fragment's view on first use and cached by lazy for this
     * fragment instance, so these must not be touched before the content view exists.
     */
    private val mTextPublish: TextView by lazy { view.findViewById<TextView>(ViewIds.finish) }
    private val mViewReRecord: View by lazy { view.findViewById<LinearLayout>(ViewIds.re_record) }
    private val mViewSaveDraft: View by lazy { view.findViewById<LinearLayout>(ViewIds.saveDraft) }
    private val mGuideEditPublishGuide: SafetyLottieAnimationView by lazy { view.findViewById<SafetyLottieAnimationView>(ViewIds.whaleGuideEditPublish) }

    /**
     * View models are obtained with the activity as scope, so sibling fragments of the same
     * activity see the same instances and LiveData.
     */
    private val mBottomActionViewModel: EditBottomActionViewModel by lazy { ViewModelProviders.of(activity!!).get(EditBottomActionViewModel::class.java) }
    private val mEditViewModel: EditPublishViewModel by lazy { ViewModelProviders.of(activity).get(EditPublishViewModel::class.java) }
    private val mUserTrackViewModel: EditPublishUserTrackViewModel by lazy { ViewModelProviders.of(activity!!).get(EditPublishUserTrackViewModel::class.java) }
    private val mPublishViewModel: PublishViewModel by lazy { ViewModelProviders.of(activity).get(PublishViewModel::class.java) }
    private val mPublishEditInfoViewModel: PublishEditInfoViewModel by lazy { ViewModelProviders.of(activity).get(PublishEditInfoViewModel::class.java) }
    private val mEditBottomActionViewModel: EditBottomActionViewModel by lazy { ViewModelProviders.of(activity).get(EditBottomActionViewModel::class.java) }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_edit_bottom_action, viewGroup, false)
    }

    /**
     * Observers are registered only when a view was actually created.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        if (view != null) {
            initObserver()
        }
    }

    private fun initObserver() {
        // Drafts reopened for editing hide save-draft and re-record by making them INVISIBLE,
        // which keeps their layout space; a null project leaves the current visibility untouched.
        mEditViewModel.projectLive.observe(this, Observer<KtvProject?> { project ->
            if (project != null) {
                mViewSaveDraft.visibility = if (project.fromDraft()) View.INVISIBLE else View.VISIBLE
                mViewReRecord.visibility = if (project.fromDraft()) View.INVISIBLE else View.VISIBLE
            }
        })
        mEditViewModel.guideLive.observe(this, Observer {
            // Only the value 3 shows the guide, and only if it is not already visible, so repeated
            // 3s do not restart the animation; null hides and cancels it, and any other value
            // leaves it as it is.
            if (it != null && it == 3) {
                if (mGuideEditPublishGuide.visibility != View.VISIBLE) {
                    mGuideEditPublishGuide.visibility = View.VISIBLE
                    mGuideEditPublishGuide.playAnimation()
                }
            } else if (null == it) {
                mGuideEditPublishGuide.visibility = View.INVISIBLE
                mGuideEditPublishGuide.cancelAnimation()
            }
        })
        // Any state other than Loading re-enables the buttons, including error states after a
        // failed publish.
        mPublishViewModel.publishStateLive.observe(this, Observer {
            if (it == StateLayout.State.Loading) {
                enableBottomButton(false)
            } else {
                enableBottomButton()
            }
        })
        // Lets other components trigger a re-record through the shared view model without going
        // through the confirmation dialog.
        mEditBottomActionViewModel.status.observe(this, Observer {
            if (it == true) {
                reRecord()
            }
        })
    }

    /**
     * Disabled buttons are drawn at half alpha, 0.5, and enabled ones at full alpha, 1.0; enabled
     * and alpha are always set together for all three views.
     */
    private fun enableBottomButton(isEnable: Boolean = true) {
        val alpha = if (isEnable) 1.0f else 0.5f
        mViewReRecord.alpha = alpha
        mViewSaveDraft.alpha = alpha
        mTextPublish.alpha = alpha

        mViewReRecord.isEnabled = isEnable
        mViewSaveDraft.isEnabled = isEnable
        mTextPublish.isEnabled = isEnable
    }

    override fun initListener() {
        mTextPublish.clickGlobalWithTrigger {
            // The tracking parameters are the publish params plus a source_type computed from the
            // normal publish type, selected media, gallery flag and record mode.
            val params = mPublishEditInfoViewModel.buildPublishParams().apply {
                put(
                    "source_type", PublishInfoManager.instanceLazy.getPublishWorkSourceType(
                        PublishType.Normal.ordinal, mEditViewModel.selectedMedia,
                        mEditViewModel.isFromGallery, mPublishViewModel.project.recordMode
                    )
                )
            }
            mUserTrackViewModel.trackEventWithParams("点击发布", params)
            gotoPublishActivity()
        }
        mViewReRecord.clickWithTrigger {
            showConfirmReRecord()
        }
        mViewSaveDraft.clickWithTrigger {
            // When media has been selected, the user confirms a hint before saving; cancel does
            // nothing, so the draft is saved only on OK.
            if (!mEditViewModel.selectedMedia.isNull()) {
                CommonDialog.Builder(context)
                    .setContent(getString(R.string.whale_save_draft_with_gallery_hint))
                    .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                        saveDraft()
                    })
                    .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                    .build()
                    .show()
            } else {
                saveDraft()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun saveDraft() {
        // Save and publish are disabled first so a second tap cannot start another save; every
        // failure path below turns them back on, while success leaves them off because the page
        // navigates away.
        mViewSaveDraft.isEnabled = false
        view.findViewById<TextView>(ViewIds.finish).isEnabled = false
        mUserTrackViewModel.trackEvent("点击保存草稿")
        val project = mEditViewModel.projectLive.value
        // A missing project or one that fails checkDraftCanSave goes straight to the same error
        // toast as a failed save.
        if (project != null && project.checkDraftCanSave()) {
            // The audio effect and auto-tune info are copied onto the project before conversion so
            // the draft carries the current edit settings; audioEffectLive must hold a value or
            // this throws.
            val audioEffect = mEditViewModel.audioEffectLive.value!!
            project.recordDetail.mAudioEffect = audioEffect
            project.autoTuneInfo = mEditViewModel.getProject().autoTuneInfo
            val draft = WhaleDraftHelper.instance.convertProjectToDraft(project)
            val observer = WhaleDraftHelper.instance.saveDraft(draft)
            observer.compose(RxSchedulers.ioThenMain())
                .subscribe(Consumer {
                    val lastDraftId = WhaleDraftHelper.getLastDraftId()
                    // A null result or one different from the last stored draft id counts as
                    // success. For example, if the last draft id is 12 and the save emits 13, the
                    // success path runs; if it emits 12, the error toast shows and the buttons are
                    // re-enabled.
                    if (it == null || lastDraftId != it.toLong()) {
                        // Sets code 3 on the shared errorLive, then shows the saved toast and
                        // opens the current user's detail page on the default tab.
                        mEditViewModel.errorLive.value = 3
                        ToastUtil.showToast("保存草稿成功")
                        Nav.fromUrl("expectopatronum://userDetailPage")
                            .put("targetId", UserManager.instance.getUserId())
                            .put("tab", WhaleNewUserActivity.defaultTab)
                            .navigate()
                    } else {
                        ToastUtil.showToast("保存出错了哦，重试一下吧 (。·́︿·̀。)～")
                        mViewSaveDraft.isEnabled = true
                        mTextPublish.isEnabled = true
                    }
                })
        } else {
            ToastUtil.showToast("保存出错了哦，重试一下吧 (。·́︿·̀。)～")
            mViewSaveDraft.isEnabled = true
            mTextPublish.isEnabled = true
        }
    }

    /**
     * Confirm runs the re-record and then tracks state true; cancel only tracks state false.
     */
    private fun showConfirmReRecord() {
        CommonDialog.Builder(context)
            .setTitle3(getString(R.string.whale_sing_again_hint))
            .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                reRecord()
                mUserTrackViewModel.trackEventWithParams("点击重唱", hashMapOf("state" to true))
            })
            .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener {
                mUserTrackViewModel.trackEventWithParams("点击重唱", hashMapOf("state" to false))
            }).build()
            .show()
    }

    private fun reRecord() {
        // SOLO maps to the sing page, DUET to the duet page, and all five JingBand modes to the
        // band page; any other mode falls back to the sing page.
        val navType = when (mEditViewModel.getProject().recordMode) {
            RecordMode.SOLO -> "expectopatronum://singViewPage"
            RecordMode.DUET -> "expectopatronum://duetViewPage"
            RecordMode.JingBand -> "expectopatronum://jingBandPage"
            RecordMode.JingBandEasy -> "expectopatronum://jingBandPage"
            RecordMode.JingBandSingleBoardV6 -> "expectopatronum://jingBandPage"
            RecordMode.JingBandDoubleBoard -> "expectopatronum://jingBandPage"
            RecordMode.JingBandDreamBoard -> "expectopatronum://jingBandPage"
            else -> "expectopatronum://singViewPage"
        }
        val navigator = Nav.fromUrl(navType)
            .put("from", "EditPublish")
        // Both the project and its songDetail must be non-null here, otherwise the lookup throws
        // before navigation.
        val project = mEditViewModel.projectLive.value!!
        val articleId = project.songDetail!!.id
        navigator
            .put("article_id", articleId)
            .put("refer_id", mEditViewModel.getProject().mRefer)

        val songInfo = project.mBkgMovie.id
        // The cut window from the record detail is forwarded so the recording page gets the same
        // start and end times; sing_voice_duration is filled from the cut end time.
        navigator
            .put("bkg_id", songInfo)
            .put("start_time", mEditViewModel.getProject().recordDetail.mCutStartTime)
            .put("end_time", mEditViewModel.getProject().recordDetail.mCutEndTime)
            .put("sing_voice_duration", mEditViewModel.getProject().recordDetail.mCutEndTime)
        val singMode = project.recordDetail.mSingMode
        navigator
            .put("sing_mode", singMode)
            .put("accompany_volume", mEditViewModel.getProject().recordDetail.mAudioEffect.accompanyVolume)
            .put("vocal_volume", mEditViewModel.getProject().recordDetail.mAudioEffect.vocalVolume)

        navigator.put("duet_material_id", project.mFromVideoId)
        navigator.put("feed_vo", project.mFromFeedVO)
        navigator.put("trace_id", project.mTraceId)
        navigator.put("bucket", project.mBucket)


        // Duet recordings forward the partner's material, such as audio url, user details, pitch
        // level and align offset, and put sing_voice_duration again with the duet voice duration;
        // all other modes forward trim indices, accompaniment pitch, song info and the background
        // movie instead.
        if (project.recordMode == RecordMode.DUET) {
            navigator.put("audio_url", project.materialDetail.downloadAudioUrl)
            navigator.put("duet_user_head_url", project.materialDetail.avatar)
            navigator.put("duet_user_id", project.materialDetail.userId)
            navigator.put("duet_user_name", project.materialDetail.userName)
            navigator.put("duetPitchLevel", project.duetPitchLevel)
            navigator.put("duetAlignTimeDiff", project.duetAlignDiffMillis)
            navigator.put("sing_voice_duration", project.recordDetail.mDuetWorksVoiceDuration)
            navigator.put("origin_duet_video_id", project.materialDetail.originDuetVideoId)
            navigator.put("origin_duet_video_url", project.materialDetail.originDuetAudioUrl)
        } else {
            navigator.put("trim_start_index", mEditViewModel.trimStartIndex)
            navigator.put("trim_last_index", mEditViewModel.trimLastIndex)
            navigator.put("accompany_pitch_level", project.recordDetail.mAccompanyPitch)

            val searchSongInfo = params.getSerializable("song_info") as WhaleSearchSongResp?
            navigator.put("song_info", searchSongInfo)
            navigator.put("song_detail_info", project.songDetail)
            navigator.put("real_same_style_sing_mode", project.recordDetail.mRealSameStyleSingMode)
            navigator.put("mAccompanyMode", project.mAccompanyMode)
            navigator.put("sing_material", project.mSingMaterial)
            navigator.put("auto_tune_one_open", mEditViewModel.getProject().recordDetail.mUseAutoTuneOne)
            navigator.put("bkg_movie", mEditViewModel.getProject().mBkgMovie)
        }

        // Only JingBand and JingBandDreamBoard add genre, instrument and band volume extras, even
        // though the other band modes also open the band page.
        if (project.recordMode == RecordMode.JingBand || project.recordMode == RecordMode.JingBandDreamBoard) {
            navigator.put("band_style_id", mEditViewModel.getProject().mJingEasyGenreModel?.genreId)
            navigator.put("playinst_id", mEditViewModel.getProject().mPlayInstModel?.playInstId)
            navigator.put("JING_BAND_ACCOMPANY_VOLUME", mEditViewModel.getRecordDetail2().mJingBandAccompanyVolume)
            navigator.put("JING_BAND_CHORD_VOLUME", mEditViewModel.getRecordDetail2().mJingBandChordVolume)
        }

        // Navigation is started before errorLive is set to 4, so observers of that value react
        // after the next page has been requested.
        navigator.navigate()
        mEditViewModel.errorLive.value = 4
    }

    /**
     * 发布
     */
    private fun gotoPublishActivity() {
        // Selected media whose files no longer exist are removed before publishing. For example,
        // with three selected files and one missing, two remain and the partial-removal toast
        // shows; if all three are missing the list ends empty and the all-removed toast shows.
        // Publishing goes on either way.
        val removeList = mEditViewModel.selectedMedia?.filter {
            !FileUtil.isFileExists(it.path)
        }

        if (!removeList.isNullOrEmpty()) {
            mEditViewModel.selectedMedia?.removeAll(removeList)
            if (mEditViewModel.selectedMedia?.isEmpty() == true) {
                ToastUtil.showToast(R.string.whale_select_media_is_all_removed)
            } else {
                ToastUtil.showToast(R.string.whale_select_media_is_removed)
            }
        }
        // The player is destroyed before either publish path starts.
        mEditViewModel.destroyPlayer()
        // The preference defaults to false; when it is on, publishing is only signalled through
        // asyncPublishLive and no Loading state is posted, so the bottom buttons stay enabled.
        val isAsyncPublishOpen = WhaleSharePreference.instance.getBooleanForWhale("KEY_ASYNC_PUBLISH_OPEN", false)
        if (isAsyncPublishOpen) {
            mPublishViewModel.asyncPublishLive.value = true
        } else {
            mPublishViewModel.prepareForPublish()
            // Posting Loading reaches the observer in initObserver, which disables the bottom
            // buttons until another state arrives.
            mPublishViewModel.publishStateLive.postValue(StateLayout.State.Loading)
        }
    }

    override fun initUiModel(): Int {
        return 4
    }
}
