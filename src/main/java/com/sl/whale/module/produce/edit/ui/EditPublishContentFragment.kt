/*
 * Drives the publish-edit screen shown after a recording: a panel with cover, caption, mentions,
 * topics and private or drift-bottle toggles is inflated lazily from a ViewStub and moved above
 * the soft keyboard by tracking the root's visible height. State is shared through view models
 * scoped to the activity, and the fragment mostly observes their LiveData. Uploading and
 * publishing run as a chain: uploadResultLive true calls publish(), publishLive triggers
 * requestPublish, and publishSuccessLive finishes the flow. A separate path, draftPublishLive,
 * saves the project as a draft, hands it to ProjectPublisher and navigates home. All panel fields
 * stay null until loadPublishContent inflates the stub.
 */
package com.sl.whale.module.produce.edit.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.MentionTextHelper
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.clickGlobal
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.hideKeyboard
import com.sl.whale.common.util.extension.isNull
import com.sl.whale.common.util.extension.isNullOrEmptyList
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.showKeyboard
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.component.publisher.constants.PublishType
import com.sl.whale.component.publisher.draftmanager.DraftManager
import com.sl.whale.component.publisher.params.PublishParamsBuilder
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.common.view.uikit.MentionAreaText
import com.sl.whale.module.common.view.uikit.MentionEditText
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.comment.ui.InputDialog
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.ui.HomeUiStateHelper
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDraft
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.produce.edit.model.TopicItem
import com.sl.whale.module.produce.edit.viewmodel.EditPublishUserTrackViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.produce.publish.PublishEditInfoViewModel
import com.sl.whale.module.produce.publish.PublishViewModel
import com.sl.whale.module.produce.publish.event.SelectDriftBottleEvent
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.data.PublishInfo
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.WhaleUserInfoHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout.State
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Serves as the click listener for the private row, the drift-bottle row and the caption field,
 * and supplies page properties for analytics.
 */
class EditPublishContentFragment : WhaleUiFragment(), View.OnClickListener, IPagePropertyHolder {

    /**
     * These lazy lookups dereference the fragment's view on first use, so they must only be
     * touched after the content view has been created.
     */
    private val mLayoutPublishInfoParent: FrameLayout by lazy { view.findViewById<FrameLayout>(AppIds.ViewIds.layout_publish_info_parent) }

    private val mViewBackgroundInput: View by lazy { view.findViewById<View>(AppIds.ViewIds.view_background_input) }

    private val mLayoutEditInfoButton: View by lazy { view.findViewById<LinearLayout>(AppIds.ViewIds.layout_edit_info_button) }

    /**
     * This field and the panel views below stay null until the ViewStub is inflated in
     * loadPublishContent, so every use goes through a safe call.
     */
    private var mCheckPrivateLayout: View? = null

    private var mLayoutSendBottle: View? = null

    private var mImageDriftBottleRule: View? = null

    var mCheckPrivateSend: CheckBox? = null

    private var mCheckDriftBottle: CheckBox? = null

    /**
     * Holds the private checkbox value at the moment the panel is built; setEditButtonVisibility
     * compares against it to tell whether the user changed the box.
     */
    private var mPrivateState = false

    var mEditView: MentionAreaText? = null

    /**
     * A ViewStub can be inflated only once, so loadPublishContent guards the call by checking
     * mLayoutPublishContent for null.
     */
    private val mViewStubPublishInfo: ViewStub by lazy { view.findViewById<ViewStub>(AppIds.ViewIds.viewStub_publish_info) }

    /**
     * Keeps the running fade of the dim input background so a new keyboard change can cancel it
     * before starting another.
     */
    private var inputBackgroundAnimator: ValueAnimator? = null

    /**
     * Set in onPause when the keyboard was open, so onResume can reopen the panel and the
     * keyboard.
     */
    private var isInputState = false

    private var mLayoutPublishContent: View? = null

    private var mLayoutRoot: View? = null

    /**
     * Holds -1 for unknown, 0 for hidden and a pixel height for shown; since -1 never matches a
     * measured value, the first layout pass always reaches onChange.
     */
    private var currentKeyboardHeight = -1

    /**
     * Holds the visible height measured while no keyboard was shown, and serves as the baseline
     * for later keyboard height calculations.
     */
    private var currentPublishContentHeight = -1

    /**
     * Each view model is fetched from the activity's provider, so every caller in the same
     * activity gets the same instance and sees the same LiveData.
     */
    private val mPublishEditInfoViewModel: PublishEditInfoViewModel by lazy {
        return@lazy ViewModelProviders.of(activity).get(PublishEditInfoViewModel::class.java)
    }

    private val mEditViewModel: EditPublishViewModel by lazy {
        return@lazy ViewModelProviders.of(activity).get(EditPublishViewModel::class.java)
    }

    private val mPublishViewModel: PublishViewModel by lazy {
        return@lazy ViewModelProviders.of(activity).get(PublishViewModel::class.java)
    }

    /**
     * The activity!! assertion throws if this is first read while the fragment is detached.
     */
    private val mUserTrackViewModel: EditPublishUserTrackViewModel by lazy {
        return@lazy ViewModelProviders.of(activity!!).get(EditPublishUserTrackViewModel::class.java)
    }

    var mPublishLoadingLayout: View? = null

    var mPublishProgress: TextView? = null

    private var mPublishArcProgress: LiveRoomArcProgressBar? = null

    private var mCoverImageView: RemoteImageView? = null

    private var mCover: String? = null

    private var mCoverUri: Uri? = null

    private var mCommonAtLogic: MentionTextHelper? = null

    var mTopicsLayout: TopicsLayout? = null

    override fun initUiModel(): Int = 4

    /**
     * Keeps the inflated root, because the keyboard listeners and the dismiss-on-touch handler
     * attach to it.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_edit_publish_content, container, false).apply {
            mLayoutRoot = this
        }
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        if (view != null) {
            // The isRegistered check stops a repeated view creation from subscribing the fragment
            // to the event bus twice.
            if (!EventCenter.getInstance().isRegistered(this)) {
                EventCenter.getInstance().register(this)
            }
            // Observers are bound only when a view exists, with the fragment as lifecycle owner,
            // so updates stop when it is destroyed.
            initObserver()
        }
    }

    /**
     * The loading overlay lives outside the stub, so its views can be resolved here, before the
     * publish panel exists.
     */
    override fun initView() {
        super.initView()

        mPublishLoadingLayout = view?.findViewById(R.id.loadingLayout)
        mPublishProgress = view?.findViewById(R.id.progress)
        mPublishArcProgress = view?.findViewById(R.id.arcProgress)
    }

    private fun initObserver() {
        // A project without song detail is treated as a load failure, and the Error state makes
        // PublishStateObserver show the retry dialog.
        mPublishViewModel.projectLive.observe(this, Observer {
            if (it?.songDetail == null) {
                ToastUtil.showToast(getString(R.string.whale_work_info_load_error))
                mPublishViewModel.stateLive.setValue(State.Error)
            } else {
                it?.mBkgMovie?.apply { updateCover(this) }
                // For band board recordings a pinned topic is added; if the panel is not inflated
                // yet, mTopicsLayout is null and nothing is added.
                if (it?.recordMode == RecordMode.JingBandDreamBoard) {
                    mTopicsLayout?.addNewTopic(TopicItem(isTop = true, title = "鲸乐队"))
                }
            }
        })

        // Any message, whatever its value, makes the cover reload from the first gallery item.
        mEditViewModel.messageLive.observe(this, Observer {
            updateFromGallery()
        })

        // The pair's first flag inflates the panel without raising the keyboard; the first string
        // of the second list becomes a pinned topic and brings the panel into view.
        mPublishEditInfoViewModel.topicLive.observe(this, Observer {
            it?.apply {
                if (first) {
                    loadPublishContent(false)
                }
                second?.firstOrNull()?.let { firstStr ->
                    mTopicsLayout?.addNewTopic(TopicItem(isTop = true, title = firstStr))
                    mLayoutPublishContent?.visibility = View.VISIBLE
                    mLayoutEditInfoButton.visibility = View.GONE
                }
            }
        })


        // Picked mention users go into the caption through the helper; the helper is null until
        // the panel's edit text is set up.
        mPublishEditInfoViewModel.mentionUserLive.observe(this, Observer {
            it?.apply {
                mCommonAtLogic?.addMentionUser(this)
                mUserTrackViewModel.trackEvent("点击AT")
            }
        })

        mPublishViewModel.stateLive.observe(this, PublishStateObserver())

        // A null result is ignored. True moves on to publish(), while false rolls back: it cancels
        // the upload, resets the state to INIT and restarts playback.
        mPublishViewModel.uploadResultLive.observe(this, Observer {
            if (it != null) {
                if (it) {
                    publish()
                } else {
                    mEditViewModel.resumePlayback()
                    mPublishViewModel.cancelUpload()
                    mPublishViewModel.stateLive.setValue(State.INIT)
                    mEditViewModel.resumePlayback()
                    ToastUtil.showToast(getString(R.string.whale_upload_failed_tip))
                }
            }
        })

        // Publishing continues only on true; a null value counts as false.
        mPublishViewModel.publishLive.observe(this, Observer {
            val result = it ?: false
            if (result) {
                // Topic ids are joined, each followed by the separator; for example, ids 12 and 34
                // give "12#34#".
                var topicTitle = ""
                if (mTopicsLayout != null) {
                    mTopicsLayout!!.mTopicList?.forEach {
                        topicTitle = topicTitle + it.getId() + TOPIC_SPLIT_SYMBOL
                    }
                }

                val musicName = if (mEditView != null) {
                    mEditView!!.text.toString().run {
                        if (isNotEmpty()) this else ""
                    }
                } else {
                    ""
                }
                // The song title is sent as the description, the trimmed caption as the name, and
                // 0 is used when the song id is missing.
                val musicDes = mEditViewModel.project.songDetail?.title ?: ""
                val isPrivate = mCheckPrivateSend?.isChecked ?: false
                mPublishViewModel.requestPublish(musicDes, musicName.trim(),
                        mEditViewModel.project.songDetail?.id ?: 0L, isPrivate, true, topicTitle)
            }
        })

        // On success the progress is forced to 100, because the progress stream may not have
        // reached it.
        mPublishViewModel.publishSuccessLive.observe(this, Observer {
            val result = it ?: false
            if (result) {
                mPublishProgress?.text = "100%"
                mPublishArcProgress?.progress = 100

                // The extra parameters start as a copy of the page properties, with the is_at flag
                // recomputed from the current mentions.
                val extendParams = HashMap<String, Any>().apply {
                    putAll(getPageProperties())
                    val atUserList = getAtUserList()
                    put("is_at", (atUserList == null || atUserList.size != 0).toString())
                }
                val isDriftBottle = mCheckDriftBottle?.isChecked ?: false
                val isPrivate = mCheckPrivateSend?.isChecked ?: false
                if (HomeUiStateHelper.needRefreshUserInfo()) {
                    WhaleUserInfoHelper.refreshUserInfo(UserManager.getInstance().getUserId())
                }
                mPublishViewModel.onPublishSuccess(isDriftBottle, isPrivate, extendParams, "唱歌完成页")

                mEditViewModel.errorLive.setValue(1)
            }
        })

        // A null progress value shows as 0, and the value is used as is for both the arc and the
        // percent label.
        mPublishViewModel.progressLive.observe(this, Observer {
            val x = it ?: 0
            mPublishArcProgress?.progress = x
            mPublishProgress?.text = "$x%"
        })

        // The draft path has its own observer because it persists the project before publishing,
        // rather than requesting a publish directly.
        mPublishViewModel.draftPublishLive.observe(this, PublishRequestObserver())
    }

    /**
     * Without a network connection the flow returns to INIT and playback resumes; otherwise the
     * mention extras are stored first, so startPublish sees them.
     */
    private fun publish() {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(getString(R.string.whale_publish_failed_network_error_tip))
            mPublishViewModel.stateLive.setValue(State.INIT)
            mEditViewModel.resumePlayback()
        } else {
            mPublishViewModel.setAtUserList(getAtUserList())
            mPublishViewModel.startPublish()
        }
    }

    /**
     * Builds the publish parameters from the current project and the saved draft's id, starts a
     * background publish as a recorded work, then opens the follow-feed home tab; the result is
     * whatever navigate() returns.
     */
    fun publishAndGoHome(draft: WhaleDraft): Boolean {
        val recordParams = PublishParamsBuilder.buildParams(mEditViewModel.project, draft.id)
        ProjectPublisher.publish(recordParams, PublishType.RecordWork)

        return Navigator.from("expectopatronum://home")
                .withNumber("tab", HomePageIndex.TAB_FOLLOW_FEED.index)
                .withNumber("jump_home_execute_action", 1)
                .withBoolean("from_publish_activity", true)
                .withAnimation(0, R.anim.whale_activity_publish_alpha_out)
                .navigate()
    }

    /**
     * Maps publish states onto the loading overlay: Loading shows it, every other state hides it,
     * and Error also opens a retry dialog that cannot be dismissed.
     */
    private inner class PublishStateObserver : Observer<State> {
        override fun onChanged(state: State?) {
            showState(state)
        }

        private fun showState(state: State?) {
            state?.apply {
                if (this == State.Loading) {
                    mPublishLoadingLayout?.visibility = View.VISIBLE
                } else {
                    mPublishLoadingLayout?.visibility = View.GONE
                    if (this == State.Error) {
                        // The context!! assertion throws if an Error state arrives while the
                        // fragment is detached.
                        CommonDialog.Builder(context!!)
                                .setTitle3(getString(R.string.whale_product_publish_failed_tip))
                                .setOkButton(getString(R.string.whale_confirm), RetryClickListener())
                                .setCancelButton(getString(R.string.whale_cancel), CancelClickListener())
                                .setCancelable(false)
                                .build()
                                .show()
                    }
                }
            }
        }

        /**
         * Retry is posted to the main handler: it sets Loading, resets the label to 0%, releases
         * the player and starts a fresh upload, whose outcome comes back through uploadResultLive.
         */
        inner class RetryClickListener : View.OnClickListener {
            override fun onClick(p0: View?) {
                ProcessUtil.mainHandler.post(Runnable {
                    mPublishViewModel.stateLive.setValue(State.Loading)
                    mPublishProgress?.text = "0%"
                    mEditViewModel.destroyPlayer()
                    mPublishViewModel.startUpload()
                })
            }
        }

        /**
         * Cancel only resumes playback and leaves the state value untouched.
         */
        inner class CancelClickListener : View.OnClickListener {
            override fun onClick(p0: View?) {
                mEditViewModel.resumePlayback()
            }
        }
    }

    /**
     * Only the first gallery item is used. An image becomes a file URL cover, a video supplies its
     * cover URI, and an empty list or any other media type changes nothing.
     */
    private fun updateFromGallery() {
        if (!mPublishViewModel.galleryMediaList.isNullOrEmptyList()) {
            val galleryMedia = mPublishViewModel.galleryMediaList?.firstOrNull()
            if (galleryMedia is GalleryImageMedia) {
                // Until the panel is inflated mCoverImageView is null, so this only records the
                // cover; initPublishInfoView shows it later.
                mCover = ImageLoader.getFileUrl(galleryMedia.path)
                setCoverImage()
            } else if (galleryMedia is GalleryVideoMedia) {
                mCoverUri = galleryMedia.coverUri
                mCoverImageView?.setImageURI(mCoverUri, this)
            }
        }
    }

    /**
     * A missing background movie or cover URL leaves mCover empty, which makes setCoverImage fall
     * back to its later options.
     */
    private fun updateCover(bkgMovie: BkgMovieResp? = null) {
        mCover = bkgMovie?.cover_url ?: ""
        setCoverImage()
    }

    /**
     * The cover is chosen in this order: a non-empty mCover first, then mCoverUri, then the
     * bundled demo image. For example, an empty mCover with a null URI ends up with the demo jpg.
     */
    private fun setCoverImage() {
        if ((mCover.isNullOrEmpty() && mCoverUri.isNull()).not()) {
            if (mCover.isNullOrEmpty().not()) {
                showBgCover(mCover ?: "")
            } else {
                mCoverImageView?.setImageURI(mCoverUri, this)
            }
            return
        }

        // mCover is overwritten with the demo file path here, so a later addTopic call passes that
        // path as moduleName.
        mCover = ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_JPG)
        val uri = ImageLoader.getFileUrl(mCover)
        showBgCover(uri)
    }

    private fun showBgCover(coverUrl: String) {
        mCoverImageView?.apply {
            // Decodes at 56 by 75 dp, the size of the cover thumbnail.
            val options = ImageOptions.Builder(DensityUtil.dp2px(56f), DensityUtil.dp2px(75f)).build()
            ImageLoader.display(this, coverUrl, options)
        }
    }

    /**
     * The edit button opens the panel with the keyboard; keyboard tracking is set up once, here.
     */
    public override fun initListener() {
        super.initListener()
        mLayoutEditInfoButton.onClick({
            mUserTrackViewModel.trackEvent("点击编辑发布信息")
            showInputInfoState()
        })

        addKeyboardHeightListener()
    }

    /**
     * Receives the keyboard height in pixels, with 0 meaning the keyboard is hidden.
     */
    private interface KeyboardHeightChangeListener {
        fun onChange(keyboardHeight: Int)
    }

    /**
     * The panel collapses back into the edit button only when there are no topics, the caption is
     * empty and the private box is unchanged since the panel was built.
     */
    private fun setEditButtonVisibility() {
        val isPublish = (mTopicsLayout?.mTopicList?.isNotEmpty() ?: false)
        val isText = mEditView?.text.toString().isNotEmpty()
        // Before the panel exists, the nullable comparison gives true, and a null edit view turns
        // into the text "null", so nothing collapses.
        var isPrivate = mPrivateState != mCheckPrivateSend?.isChecked
        if (!isPublish && !isText && !isPrivate) {
            mLayoutPublishContent?.visibility = View.GONE
            mLayoutEditInfoButton.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the panel if needed, swaps the edit button for it and raises the keyboard on the
     * caption.
     */
    private fun showInputInfoState() {
        loadPublishContent()
        mLayoutEditInfoButton.visibility = View.GONE
        mEditView?.apply { showKeyboard(this) }
    }

    /**
     * Only the first call inflates anything; passing false leaves the caption non-focusable until
     * setEditTextState enables it.
     */
    private fun loadPublishContent(shwoKeyBoard: Boolean = true) {
        if (mLayoutPublishContent.isNull()) {
            mLayoutPublishContent = mViewStubPublishInfo.inflate()
            initPublishInfoView(shwoKeyBoard)
        }
    }

    override fun onPause() {
        super.onPause()
        // Records whether the keyboard was up before hiding it, so onResume can restore it.
        isInputState = currentKeyboardHeight > 0
        view?.apply { hideKeyboard(this) }
    }

    override fun onResume() {
        super.onResume()
        // Setting -1 makes the next measured height count as a change, so the panel layout is
        // applied again after resume.
        if (isInputState) {
            // resume后强制刷新
            currentKeyboardHeight = -1
        }
        showKeyboardByInputState()
    }

    /**
     * Reposts itself every 10 ms while isInputState stays true, until a layout pass reports a
     * positive keyboard height, then clears the flag.
     */
    private fun showKeyboardByInputState() {
        if (isInputState) {
            showInputInfoState()
            if (currentKeyboardHeight > 0) {
                isInputState = false
            } else {
                mainHandler.postDelayed({
                    showKeyboardByInputState()
                }, 10)
            }

        }
    }

    /**
     * Unregistering mirrors the registration in onContentViewCreated, and the watcher is detached
     * from the caption.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this)
        }
        mEditView?.removeTextChangedListener(mEditTextWatcher)
    }

    /**
     * Every result is passed to both the topic handler and the mention handler together with its
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPublishEditInfoViewModel.handleTopicResult(requestCode, resultCode, data)
        mPublishEditInfoViewModel.handleMentionResult(requestCode, resultCode, data)
    }

    /**
     * The caption tap enables editing; the private and drift-bottle rows toggle their checkboxes
     * by hand, because the click lands on the row.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.edit_work_info_text -> setEditTextState()

            // Private and drift bottle exclude each other: checking private dims the bottle row to
            // 0.4 (0.8 / 2) and clears the bottle choice.
            R.id.send_private_layout -> {
                mCheckPrivateSend?.apply {
                    isChecked = !isChecked
                    mPublishEditInfoViewModel.setPublic(isChecked)
                    mUserTrackViewModel.trackEvent(if (isChecked) "勾选私密发布" else "取消勾选私密发布")
                    mLayoutSendBottle?.alpha = if (isChecked) InputStateBackgroundAlpha / 2 else 1f
                    if (isChecked) {
                        mCheckDriftBottle?.isChecked = false
                        mPublishEditInfoViewModel.setSendDriftBottle(false)
                    }
                }
            }
            R.id.layout_send_bottle -> {
                mCheckDriftBottle?.apply {
                    // A private work cannot be sent as a bottle, so the box is forced off and a
                    // toast explains why.
                    if (mCheckPrivateSend?.isChecked == true) {
                        isChecked = false
                        ToastUtil.showToast(R.string.whale_can_not_send_private_song_bottle)

                    } else if (!WhaleSharePreference.getInstance().getBooleanForWhale("first_cancel_send_drift_bottle", false)
                            && isCheckSendBottle()) {
                        // The first tap on a checked bottle box in solo or fast upload mode only
                        // shows the rules, once, and leaves the box checked.
                        mUserTrackViewModel.trackEvent("查看漂流瓶规则")
                        WhaleSharePreference.getInstance().putBooleanForWhale("first_cancel_send_drift_bottle", true)
                        mPublishEditInfoViewModel.openDriftBottleInfo(true)

                    } else {
                        // A normal toggle: turning the bottle on without a bound phone gives a
                        // hint, while any other outcome records that the user changed the choice.
                        isChecked = !isChecked
                        mPublishEditInfoViewModel.setSendDriftBottle(isChecked)
                        if (isChecked && !BindPhoneNavigator.isPhoneBound()) {
                            ToastUtil.showToast(R.string.whale_bind_phone_send_bottle_tips)
                        } else {
                            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true)
                        }
                        mUserTrackViewModel.trackEventWithParams(if (isChecked) "勾选发漂流瓶" else "取消勾选发漂流瓶", hashMapOf("is_drift_bottle" to isChecked))
                    }
                }
            }
        }
    }

    /**
     * When the panel was inflated without a keyboard, the caption is non-focusable; the first tap
     * makes it focusable, forces the soft input visible and opens the panel.
     */
    private fun setEditTextState() {
        mEditView?.apply {
            if (!isFocusable) {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                activity?.window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                showInputInfoState()
            }
        }

        // The tap is tracked only when the keyboard is not already showing.
        if (currentKeyboardHeight <= 0) {
            mUserTrackViewModel.trackEvent("点击编辑内容")
        }
    }

    /**
     * True only when the bottle box is checked and the work is a solo or fast upload.
     */
    private fun isCheckSendBottle(): Boolean {
        return (mCheckDriftBottle?.isChecked ?: false) && mPublishViewModel.isSoloOrFastUpload()
    }

    /**
     * Must run right after the stub is inflated, since every panel field is resolved from the
     * inflated layout here.
     */
    private fun initPublishInfoView(shwoKeyBoard: Boolean = true) {
        //---cover
        mCoverImageView = mLayoutPublishContent?.findViewById(R.id.edit_work_image_view)
        //---drift bottle rule
        mImageDriftBottleRule = mLayoutPublishContent?.findViewById(R.id.iv_drift_bottle_rule)
        mCheckDriftBottle = mLayoutPublishContent?.findViewById(R.id.check_send_drift_bottle)

        //------private layout
        mCheckPrivateSend = mLayoutPublishContent?.findViewById(R.id.check_private_cb)
        mLayoutSendBottle = mLayoutPublishContent?.findViewById(R.id.layout_send_bottle)

        mCheckPrivateLayout = mLayoutPublishContent?.findViewById(R.id.send_private_layout)
        //------labels layout
        mTopicsLayout = mLayoutPublishContent?.findViewById(R.id.topic_container)
        // addTopic passes the current cover path or video URI along with the song id; gotoTopic
        // does nothing.
        mTopicsLayout?.setTopicClickCallBack(object : TopicsLayout.TopicClickCallBack {
            override fun addTopic() {
                mUserTrackViewModel.trackEvent("点击添加话题")
                mPublishEditInfoViewModel.addTopic(
                        songId = mEditViewModel.project.songDetail?.id,
                        moduleName = mCover, moduleVideoUri = mCoverUri,
                        topic = "", context = activity)
            }

            override fun gotoTopic(topic: TopicItem) {
            }

            override fun deleteTopic(topic: TopicItem) {
                mTopicsLayout?.deleteTopic(topic.getId())
                mPublishEditInfoViewModel.removeTopic(topic.getId())
            }

        })

        //---edit text
        initEditTextView(shwoKeyBoard)

        if (mEditViewModel.project.recordMode == RecordMode.JingBandDreamBoard) {
            // hide default background
            mCoverImageView?.visibility = View.GONE
        } else if (!mPublishViewModel.galleryMediaList.isNullOrEmptyList()) {
            updateFromGallery()
        } else {
            setCoverImage()
        }

        // The saved bottle choice defaults to true, but is applied only when a phone is bound;
        // otherwise the box starts unchecked.
        mCheckDriftBottle?.apply {
            isChecked = if (BindPhoneNavigator.isPhoneBound()) WhaleSharePreference.getInstance().getBooleanForWhale("select_send_drift_bottle", true) else false
        }
        // The bottle row and its rules icon appear only for solo or fast uploads.
        if (mPublishViewModel.isSoloOrFastUpload()) {
            // show drift bottle rule
            mLayoutSendBottle?.updateVisibility(View.VISIBLE)
            mImageDriftBottleRule?.updateVisibility(View.VISIBLE)
        } else {
            mLayoutSendBottle?.updateVisibility(View.GONE)
            mImageDriftBottleRule?.updateVisibility(View.GONE)
        }
        mCheckPrivateLayout?.setOnClickListener(this)
        mLayoutSendBottle?.setOnClickListener(this)

        mImageDriftBottleRule?.clickGlobal {
            mUserTrackViewModel.trackEvent("查看漂流瓶规则")
            mPublishEditInfoViewModel.openDriftBottleInfo()
        }
        // The listener is attached after the initial isChecked assignment, so setting up the
        // default does not write it back to preferences.
        mCheckDriftBottle?.setOnCheckedChangeListener { _, isChecked ->
            WhaleSharePreference.getInstance().putBooleanForWhale("select_send_drift_bottle", isChecked)
        }
        // Pushes the starting values of both checkboxes into the view model so it matches the UI
        // before any tap.
        mCheckPrivateSend?.apply {
            mPublishEditInfoViewModel.setPublic(isChecked)
        }

        mCheckDriftBottle?.apply {
            mPublishEditInfoViewModel.setSendDriftBottle(isChecked)
        }

        mPrivateState = mCheckPrivateSend?.isChecked ?: false

        // Play-sing recordings get a pinned topic from a string resource.
        if (BoardTypeChecker.isPlaySingMode(mEditViewModel.project.recordMode)) {
            mTopicsLayout?.addNewTopic(TopicItem(isTop = true, title = ResourceUtils.getString2(R.string.whale_play_sing_no_key)))
        }
    }

    /**
     * Only onClickAt has a body; the other callbacks are empty.
     */
    private val mRespCallBack = object : InputDialog.ICommentInputListener {
        override fun onClickSendView(type: Int) {
        }

        override fun onHide(str: CharSequence, commentUserPOList: List<CommentUserPO>) {
        }

        // A second request within 600 ms is logged and dropped; otherwise mentions are refreshed
        // before the friend picker opens.
        override fun onClickAt() {
            if (ClickFilter.isClickWithin600()) {
                LogTrack.log("publish_choose_friend", "太频繁了")
            } else {
                mCommonAtLogic?.refreshMentionUsers()
                mPublishEditInfoViewModel.chooseFriend(activity)
            }
        }

        override fun onSendSuccess(commentPO: CommentPO) {
        }

    }

    /**
     * Sets up the caption: its hint, mention colouring, the mention helper, the click and text
     * listeners and the editor action handling.
     */
    private fun initEditTextView(shwoKeyBoard: Boolean = true) {
        mEditView = mLayoutPublishContent?.findViewById(R.id.edit_work_info_text)
        // A panel opened without a keyboard starts with a non-focusable caption, so it does not
        // grab focus.
        if (!shwoKeyBoard) {
            mEditView?.isFocusable = false
        }
        setEditViewHint()
        mEditView?.setMentionTextColor(resources.getColor(R.color.whale_publish_edit_at_color))
        mCommonAtLogic = MentionTextHelper(mEditView)
        mEditView?.setOnClickListener(this)
        mEditView?.addTextChangedListener(mEditTextWatcher)
        // In duet mode the creator of the source project is mentioned automatically.
        if (mEditViewModel.project.recordMode == RecordMode.DUET) {
            mCommonAtLogic?.mentionProjectCreator(mEditViewModel.project)
        }
        // Typing the mention trigger character goes through the same throttled path as the at
        // button.
        mEditView?.setOnMentionInputListener(object : MentionEditText.OnMentionInputListener {
            override fun onMentionCharacterInput(s: String?) {
                mRespCallBack.onClickAt()
            }
        })
        // 回车换行监听
        mEditView?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Send, Done or an Enter key-down hides the keyboard and returns true, which consumes
            // the action, so Enter never inserts a newline.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var ret = false
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action
                ) {
                    view?.apply { hideKeyboard(this) }
                    ret = true
                }
                return ret
            }
        })
        // Mentions already collected by the helper are added back into the new edit view.
        mCommonAtLogic?.apply {
            collectMentionUsers()?.forEach {
                mEditView?.addMentionUser(it)
            }
        }
    }

    /**
     * Duet recordings name the partner in the hint; every other mode, solo included, uses the solo
     * hint.
     */
    private fun setEditViewHint() {
        when (mEditViewModel.project.recordMode) {
            RecordMode.SOLO -> mEditView?.hint = getString(R.string.whale_publish_solo_tips)
            RecordMode.DUET -> {
                val userName = mEditViewModel.project.materialDetail.userName
                mEditView?.hint = getString(R.string.whale_publish_duet_tips, userName)
            }
            else -> mEditView?.hint = getString(R.string.whale_publish_solo_tips)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addKeyboardHeightListener() {
        // While the keyboard is up, a touch on the root hides it and is consumed; otherwise the
        // touch passes through.
        mLayoutRoot?.setOnTouchListener { v, event ->
            if (currentKeyboardHeight > 0) {
                hideKeyboard(v)
                true
            } else {
                false
            }
        }

        // Acts only when the height differs from the last value, because the layout callbacks
        // below fire repeatedly for the same state.
        val keyboardHeightChangeListener = object : KeyboardHeightChangeListener {
            override fun onChange(keyboardHeight: Int) {
                if (currentKeyboardHeight != keyboardHeight) {
                    inputBackgroundAnimator?.apply {
                        cancel()
                    }
                    // When shown, the background fades to 0.8 over 100 ms and the panel's bottom
                    // margin equals the keyboard height, which lifts the panel above it.
                    if (keyboardHeight > 0) {
                        if (mViewBackgroundInput.alpha != InputStateBackgroundAlpha) {
                            inputBackgroundAnimator = mViewBackgroundInput.startAlphaAnimation(
                                    mViewBackgroundInput.alpha, InputStateBackgroundAlpha, duration = 100L)
                        }
                        mLayoutPublishContent?.visibility = View.VISIBLE
                        val layoutParams = mLayoutPublishInfoParent.layoutParams
                        (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                            bottomMargin = keyboardHeight
                            mLayoutPublishInfoParent.requestLayout()
                            mLayoutEditInfoButton.visibility = View.GONE
                        }

                    } else if (keyboardHeight <= 0) {
                        // When hidden, the background fades out, the margin returns to the 64 dp
                        // action bar, and the panel may collapse into the edit button.
                        val layoutParams = mLayoutPublishInfoParent.layoutParams
                        if (mViewBackgroundInput.alpha != 0f) {
                            mViewBackgroundInput.startAlphaAnimation(
                                mViewBackgroundInput.alpha, 0f, duration = 100L)
                        }
                        (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                            bottomMargin = BottomActionBarHeight
                            mLayoutPublishInfoParent.requestLayout()
                            setEditButtonVisibility()
                        }
                    }
                    // Storing the height here is what lets the early equality check skip repeated
                    // callbacks.
                    currentKeyboardHeight = keyboardHeight
                }
            }
        }

        this.keyboardHeightListener(keyboardHeightChangeListener)
    }

    /**
     * Both a layout-change listener and a global-layout listener feed layoutChange; duplicate
     * reports are absorbed by the equality check in onChange.
     */
    private fun keyboardHeightListener(callBack: KeyboardHeightChangeListener) {
        mLayoutRoot?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            layoutChange(callBack)
        }
        mLayoutRoot?.viewTreeObserver?.addOnGlobalLayoutListener {
            layoutChange(callBack)
        }
    }

    /**
     * One device model gets its measurement delayed by 50 ms; every other model is measured at
     * once.
     */
    private fun layoutChange(callBack: KeyboardHeightChangeListener) {
        if (isSpecialModel()) {
            mainHandler.postDelayed({
                onLayoutChange(callBack)
            }, 50)
        } else {
            onLayoutChange(callBack)
        }
    }

    /**
     * Keyboard height is the baseline height minus the current visible height. With a 2340 px
     * screen and a visible 2340, the gap of 0 is under 80 dp, so the baseline becomes 2340 and
     * onChange(0) is sent; with a visible 1500, the 840 gap keeps that baseline and onChange(840)
     * is sent.
     */
    private fun onLayoutChange(callBack: KeyboardHeightChangeListener) {
        val hideHeight = getCurrentScreenHeight()
        val displayHeight = getDisplayHeight()
        if (hideHeight - displayHeight < MinKeyboardHeight) {
            currentPublishContentHeight = displayHeight
        }
        // When no baseline has been recorded yet, the full screen height stands in for it.
        val height = if (currentPublishContentHeight > 0) currentPublishContentHeight else hideHeight
        if (height > displayHeight) {
            callBack.onChange(height - displayHeight)
        } else {
            callBack.onChange(0)
        }
    }

    /**
     * 特殊机型如OPPO R11s需要延迟处理布局变化
     *
     * @return whether model is special
     */
    private fun isSpecialModel(): Boolean {
        val model = android.os.Build.MODEL
        return "OPPO R11s" == model
    }

    /**
     * 获取当前屏幕高度
     */
    private fun getCurrentScreenHeight(): Int {
        // Returns 0 while detached, and getDisplayHeight does the same, so the difference stays 0.
        if (context == null) return 0
        val screen = ScreenUtil2.getScreenHeight(context!!)
        return screen
    }

    /**
     * 计算root可视区域高度
     */
    private fun getDisplayHeight(): Int {
        return if (context == null) 0 else {
            val rect = Rect()
            //获取root在窗体的可视区域
            mLayoutRoot?.getWindowVisibleDisplayFrame(rect)
            // The status bar height is added back so that, with no keyboard, the visible height
            // comes out close to the screen height.
            rect.bottom - rect.top + ScreenUtil2.getStatusBarHeight(context!!)
        }
    }

    /**
     * The is_at entry is written into the map returned by traceInfo, and that map is returned.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        return mPublishViewModel!!.traceInfo.apply {
            val atUserList = getAtUserList()
            put("is_at", (atUserList == null || atUserList.size != 0).toString())
        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    private val mEditTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Text longer than 36 characters is cut to its first 36, the cursor moves to the end and a
        // toast is shown; for example, 40 characters keep 36.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.toString().length > MAX_EDIT_TEXT_NUM) {
                // setText runs this watcher again, but the text is then 36 characters long, so the
                // nested call does nothing.
                mEditView?.setText(s.toString().substring(0, MAX_EDIT_TEXT_NUM))
                mEditView?.setSelection(MAX_EDIT_TEXT_NUM)
                ToastUtil.showToast(getString(R.string.whale_tips_edit_max_text))
            }
        }
    }

    /**
     * Builds the mention extras with an offset of 0, and returns null until the helper exists,
     * which is before the panel is set up.
     */
    fun getAtUserList(): List<TextExtra>? = mCommonAtLogic?.buildTextExtras(0)

    /**
     * An outside bottle selection marks the choice as user-changed, and setting the box also
     * triggers its listener, which saves the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: SelectDriftBottleEvent) {
        WhaleSharePreference.getInstance().putBooleanForWhale("KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true)
        mCheckDriftBottle?.isChecked = event.isSelect
    }

    /**
     * Handles the draft path: it copies the caption, topics, mentions and gallery state into the
     * project, then saves a draft and publishes from it.
     */
    inner class PublishRequestObserver : Observer<Boolean> {
        override fun onChanged(projectOpt: Boolean?) {
            // Only an explicit false is skipped; both null and true go ahead.
            if (projectOpt != false) {
                var topicTitle = ""
                if (mTopicsLayout != null) {
                    mTopicsLayout!!.mTopicList?.forEach {
                        topicTitle = topicTitle + it.getId() + TOPIC_SPLIT_SYMBOL
                    }
                }

                val musicName = if (mEditView != null) {
                    mEditView!!.text.toString().run {
                        if (isNotEmpty()) this else ""
                    }
                } else {
                    ""
                }
                val musicDes = mEditViewModel.project.songDetail?.title ?: ""
                val isPrivate = mCheckPrivateSend?.isChecked ?: false
                val atUserList = getAtUserList()
                // The gallery media list and the MV mode are stored on the project so that the
                // draft carries them.
                mEditViewModel.project.gallerySelectMediaList = mPublishViewModel.galleryMediaList
                mEditViewModel.project.rhythmMVMode = mEditViewModel.isFromGallery()
                mEditViewModel.project.publishInfo = PublishInfo(musicDes, musicName.trim(), isPrivate, true, topicTitle, atUserList)
                // The updating flag stops a second save while one is running; it is cleared only
                // on failure, so a successful save keeps further requests out.
                if (!mEditViewModel.isUpdating()) {
                    mEditViewModel.setUpdating(true)
                    DraftManager.saveDraft(mEditViewModel.project
                    ) { isSuccess, draft ->
                        if (isSuccess) {
                            publishAndGoHome(draft)
                        } else {
                            mEditViewModel.setUpdating(false)
                            ToastUtil.showToast("发布失败了")
                        }
                    }
                }
            }
        }
    }

    /**
     * MinKeyboardHeight sets the smallest height gap that counts as an open keyboard;
     * MAX_EDIT_TEXT_NUM caps caption length; TOPIC_SPLIT_SYMBOL is placed after each topic id.
     */
    companion object {

        private val MinKeyboardHeight = 80.dpToPx

        private const val InputStateBackgroundAlpha: Float = 0.8f

        private val BottomActionBarHeight = 64.dpToPx

        private const val MAX_EDIT_TEXT_NUM = 36

        private const val TOPIC_SPLIT_SYMBOL = "#"
    }

}
