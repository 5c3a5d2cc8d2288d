/*
 * Drives the screen where a recorded or fast-uploaded work gets its description, topic, @mentions,
 * cover, privacy flag and drift-bottle choice before it is published. PublishViewModel is built
 * from the intent's project and type; it owns merging, uploading and publishing and reports back
 * through LiveData that this activity observes. PublishEditInfoViewModel runs the topic and friend
 * pickers, whose results arrive through onActivityResult and then its own LiveData. Publishing has
 * two steps: the finish button waits until the merge status is true and then calls publish(), and
 * a later upload-success signal makes the activity call publishWork with the text read from the
 * description. topicName, previousTopicName and topicHighLightNeeded are shared by the text
 * watcher, the delete-key handling and applyTopic to track the "#topic " prefix of the
 * description.
 */
package com.sl.whale.module.produce.publish

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.MentionTextHelper
import com.sl.whale.common.base.WhaleFixedConstrainLayout
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.isNull
import com.sl.whale.common.util.extension.isNullOrEmptyList
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.spm.PageIds.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.manager.GuideManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.view.uikit.MentionAreaText
import com.sl.whale.module.common.view.uikit.MentionEditText
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.comment.ui.InputDialog
import com.sl.whale.module.produce.publish.event.SelectDriftBottleEvent
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.publish.track.PublishTracker
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.util.UUID
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布作品信息编辑
 */
class PublishActivity : WhaleUiActivity(), View.OnClickListener, IWhalePageNameHolder, IPagePropertyHolder {

    private val publishEditInfoViewModelLazy = lazyViewModelProvider<PublishEditInfoViewModel>()

    /**
     * These lazies call findViewById only on first access through the delegated properties near
     * the end of the class, so they must not be read before the content view is inflated.
     */
    private val userVideoNameInputLazy = lazy { findViewById<EditText>(R.id.user_video_name_edit) }
    private val checkDriftBottleLazy = lazy { findViewById<CheckBox>(R.id.check_send_drift_bottle) }
    private val layoutSendBottleLazy = lazy { findViewById<LinearLayout>(R.id.layout_send_bottle) }
    private val imageDriftBottleRuleLazy = lazy { findViewById<ImageView>(R.id.iv_drift_bottle_rule) }

    private var descView: MentionAreaText? = null
    private var mentionHelper: MentionTextHelper? = null
    /**
     * Updated only when an @ click is accepted, so a rejected click does not push the one-second
     * window forward.
     */
    private var lastAtClickTime: Long = 0  // 记录最后一次点击@的时间

    /**
     * The factory runs only when ViewModelProviders has no PublishViewModel stored for this owner.
     * Only then is the project field assigned, so code that reads project relies on this lazy
     * having been touched first.
     */
    private val publishViewModelLazy: Lazy<PublishViewModel> = lazy {
        val owner = this
        ViewModelProviders.of(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Falls back to an empty KtvProject when the "data" extra is missing or is not a
                // KtvProject, so the view model always receives a non-null project.
                project = params.getSerializable("data") as? KtvProject
                if (project == null) {
                    project = KtvProject()
                }

                // The publish type is passed around as an enum ordinal, and Normal is the default.
                // Later checks compare it with PublishType.FastUpload.ordinal.
                val type = params.getInt("type", PublishType.Normal.ordinal)
                return PublishViewModel(project!!, type) as T
            }
        }).get(PublishViewModel::class.java)
    }
    /**
     * The full-screen options are for the large background cover, and the 72x106 dp options are
     * for the small preview; loadCoverImage uses both for the same source.
     */
    private val coverOptions: ImageOptions = ImageOptions.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()).build()
    private val smallCoverOptions: ImageOptions = ImageOptions.Builder(DensityUtil.dp2px(72f), DensityUtil.dp2px(106f)).build()
    private val tracker = PublishTracker()
    // 输入@时打开好友选择
    private val commentInputListener: InputDialog.ICommentInputListener? = object : InputDialog.ICommentInputListener {
        override fun onClickSendView(type: Int) {
        }

        override fun onClickAt() {
            // 防止频繁点击，如果距离上次点击@的时间少于1秒，不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Example: an accepted click at t=5000 ms blocks a click at 5600 ms, but a click at
            // 6100 ms passes because 6100-5000 = 1100 is not below 1000.
            if (currentTimeMillis - lastAtClickTime < 1000) {
                LogTrack.info("publish_choose_friend", "太频繁了")
            } else {
                // 记录本次点击时间
                lastAtClickTime = currentTimeMillis
                // Saves the cursor position before the friend picker opens, so the chosen user can
                // be inserted where the '@' was typed.
                mentionHelper?.saveSelection()
                mPublishEditInfoViewModel.openFriendChooser(this@PublishActivity)
            }
        }

        override fun onSendSuccess(commentPO: CommentPO) {
        }

        override fun onHide(str: CharSequence, commentUserPOList: List<CommentUserPO>) {
        }

    }

    /**
     * 当前话题名
     */
    private var topicName: String = ""
    /**
     * 上一次话题名，用于检测删除操作-话题名长度变化
     */
    private var previousTopicName: String = ""
    /**
     * 是否需要重新设置话题高亮
     */
    private var topicHighLightNeeded: Boolean = true
    /**
     * 是否已应用过话题或合唱@
     */
    private var topicApplied: Boolean = false
    /**
     * 描述框初始文字
     */
    private var recordWords: String = ""

    private var firstResume = true
    /**
     * 是否需要登录
     */
    private var needLogin: Boolean = false

    /**
     * 上传进度（进度只增不减）
     */
    private var uploadProgress = 0

    /**
     * Assigned inside the PublishViewModel factory, not in onCreate, so it stays null until that
     * factory has run.
     */
    private var project: KtvProject? = null

    /**
     * Set by updateCover from either the first selected image, the background cover or the bundled
     * demo file. When it is non-empty it takes precedence over coverUri when the cover is drawn.
     */
    private var coverPath: String? = null

    private var coverUri: Uri? = null

    /**
     * Taken from the loaded song detail in bindSongDetail and sent with publishWork.
     */
    private var songId: Long = 0

    /**
     * 发布请求是否在等待合成完成
     */
    private var isUploading = false

    /**
     * 是否已提交发布
     */
    private var hasMerged = false

    override fun onContentViewInit(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_publish, parent)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Guarded so that a repeated content-view callback does not register this subscriber
        // twice. onDestroy undoes the registration under the same check.
        if (!EventCenter.getInstance().isRegistered(this)) EventCenter.getInstance().register(this)

        // observeViewModel touches mPublishViewModel first, which runs the factory and assigns
        // project before applyRecordModeHint reads project?.recordMode.
        observeViewModel()
        mPublishViewModel.initWithIntent(intent)
        applyRecordModeHint()
    }

    private fun applyRecordModeHint() {
        // SOLO always gets the solo hint. DUET shows the duet hint with the material owner's name,
        // and uses the solo hint when that name is null. Other modes leave the hint unchanged.
        when (project?.recordMode) {
            RecordMode.SOLO -> {
                descView?.setHint(getString(R.string.whale_publish_solo_tips))
            }
            RecordMode.DUET -> {
                project?.materialDetail?.userName?.let { userName ->
                    descView?.setHint(getString(R.string.whale_publish_duet_tips, userName))
                } ?: run {
                    descView?.setHint(getString(R.string.whale_publish_solo_tips))
                }
            }
            else -> {
            }
        }

        if (mPublishViewModel.getPublishType() == PublishType.FastUpload.ordinal) {
            setupFastUploadViews()
        }

        // Loading starts only after the hint and fast-upload views are set up. Its result comes
        // back through mProjectLiveData.
        mPublishViewModel.loadData()
    }


    /**
     * Fast upload has no song title from a project, so the user-typed name field is shown and the
     * song-name row gets a fixed title instead of the song icon.
     */
    private fun setupFastUploadViews() {
        updateCover()
        val nameInput = mEditUserVideoNameInput

        nameInput.visibility = View.VISIBLE
        findViewById<View>(R.id.divider_top).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.songNameIcon).visibility = View.GONE
        findViewById<TextView>(R.id.songName).text = getString(R.string.whale_fast_upload_publish_title)
    }

    /**
     * For topicName "abc" this gives "#abc " (with a trailing space). The prefix checks, the
     * stripping before publish and the mention offset all depend on this exact form.
     */
    private fun buildTopicTag(): String {
        return "#$topicName "
    }

    private fun observeViewModel() {
        mPublishViewModel.mProjectLiveData.observe(this, Observer<KtvProject> { project ->
            val detail = project?.songDetail

            // A project without song detail is treated as a load failure. Setting Error opens the
            // retry dialog in StateObserver.
            if (detail == null) {
                ToastUtil.showToast("歌曲详情数据加载错误")
                mPublishViewModel.mStateLiveData.setValue(StateLayout.State.Error)
            } else {
                bindSongDetail(detail)
                project?.mBkgMovie?.let { updateCover(it) }
            }
        })
        mPublishViewModel.mUploadSuccessLiveData.observe(this, Observer<Boolean> { uploaded ->
            if (uploaded == true) {
                // Runs once the upload reports success, and turns the current description into the
                // publish request.
                val descView = findViewById<MentionAreaText>(R.id.desc)
                val descText = descView.text.toString()
                // Example: topicName "abc" and text "#abc hi there" give topics "abc" and
                // description "hi there". Text that does not start with the tag is sent whole,
                // with an empty topic. replace removes every occurrence of the tag, not only the
                // leading one.
                val topics = if (descText.startsWith(buildTopicTag())) topicName else ""

                val descStr = if (descText.startsWith(buildTopicTag())) {
                    descText.replace(buildTopicTag(), "")
                } else {
                    descText
                }

                // Fast uploads use the trimmed name the user typed, which checkAndPublish has
                // already checked is not blank. Other types use the song title, or "" when it is
                // missing.
                val videoName: String = if (mPublishViewModel.getPublishType() == PublishType.FastUpload.ordinal) {
                    mEditUserVideoNameInput.text.toString().trim()
                } else
                    project?.songDetail?.title ?: ""

                mPublishViewModel.publishWork(
                    videoName, descStr.trim(), songId,
                    findViewById<CheckBox>(R.id.checkPrivate).isChecked, true, topics
                )
            }
        })

        mPublishViewModel.mPublishSuccessLiveData.observe(this, Observer<Boolean> { value ->
            val success = value ?: false
            // Cleared on every result, so a failed publish can be submitted again by startPublish.
            hasMerged = false // 重置标识

            if (success) {
                findViewById<TextView>(R.id.progress).text = "100%"
                findViewById<LiveRoomArcProgressBar>(R.id.arcProgress).setProgress(100)

                val extra = HashMap<String, String>()
                extra.putAll(pageProperties)
                val users = collectTextExtras()
                // is_at is taken from the mention extras computed with the same topic offset that
                // startPublish uses.
                extra["is_at"] = (users == null || users.size != 0).toString()

                mPublishViewModel.onPublishSuccess(shouldSendDriftBottle(), findViewById<CheckBox>(R.id.checkPrivate).isChecked, extra)
                finish()
            }
        })
        mPublishViewModel.mStateLiveData.observe(this, StateObserver())

        mPublishViewModel.mProgressLiveData.observe(this, Observer<Int?> { progress ->
            val newProgress = progress ?: 0

            // Keeps the shown progress from moving backward: after 40, a report of 30 is ignored.
            // The retry path resets uploadProgress to 0 so a fresh upload can start from zero.
            if (newProgress >= uploadProgress) {
                findViewById<LiveRoomArcProgressBar>(R.id.arcProgress).setProgress(newProgress)
                findViewById<TextView>(R.id.progress).text = "$newProgress%"
                uploadProgress = newProgress
            }
        })

        // The null case is ignored. On false the upload is dropped and the screen closes. On true,
        // a publish is sent only if the user already pressed finish (isUploading) while the merge
        // was still running.
        mPublishViewModel.mMergeStatusLiveData.observe(this, Observer<Boolean> { success ->
            if (success == null) {
            } else if (!success) {
                mPublishViewModel.cleanUp()
                ToastUtil.showToast(getString(R.string.whale_upload_failed_tip))
                finishSelfActivity()
            } else if (isUploading) {
                checkAndPublish()
                // Cleared after checkAndPublish returns, so even a publish aborted for no network
                // or an empty name does not fire again on a later merge status.
                isUploading = false
            }
        })

        observeSelections()
    }

    private fun bindSongDetail(resp: KTVSongDetailResp) {
        findViewById<TextView>(R.id.songName).text = resp.title
        songId = resp.id

        showWhaleGuide()
    }

    private fun updateCover(resp: BkgMovieResp? = null) {
        // Source priority: the first selected media (an image gives a file URL in coverPath, a
        // video gives coverUri), then the background's cover_url. When both coverPath and coverUri
        // end up empty, the bundled "demo" jpg is used.
        if (!mPublishViewModel.getSelectedMedias().isNullOrEmptyList()) {
            // 取选中的第一个媒体作为封面
            val media = mPublishViewModel.getSelectedMedias()?.firstOrNull()
            if (media is GalleryImageMedia) {
                coverPath = ImageLoader.getFileUrl(media.path)
            } else if (media is GalleryVideoMedia) {
                coverUri = media.coverUri
            }
        } else {
            // 未选择媒体时使用背景的封面
            coverPath = resp?.cover_url ?: ""
        }

        // When a video was picked, coverPath can still hold a value from an earlier call, and then
        // the URL branch is taken instead of coverUri.
        if (coverPath.isNullOrEmpty() && coverUri.isNull()) {
            coverPath = ResourceFileManager.getInstance().getFilePath("demo", WhaleFileType.FILE_TYPE_JPG)
            val coverPathWithImagePrefix: String = ImageLoader.getFileUrl(coverPath)
            loadCoverImage(coverPathWithImagePrefix)
        } else if (!coverPath.isNullOrEmpty()) {
            loadCoverImage(coverPath ?: "")
        } else {
            findViewById<RemoteImageView>(R.id.cover).setImageURI(coverUri, this)
            findViewById<RemoteImageView>(R.id.smallCover).setImageURI(coverUri, this)
        }
    }

    private fun loadCoverImage(s: String) {
        ImageLoader.display(findViewById<RemoteImageView>(R.id.cover), s, coverOptions)
        ImageLoader.display(findViewById<RemoteImageView>(R.id.smallCover), s, smallCoverOptions)
    }

    override fun isApplySkinBg(): Boolean = false

    override fun initUiModel(): Int {
        return 4
    }

    override fun initView() {
        super.initView()
        descView = findViewById(R.id.desc)
        mentionHelper = MentionTextHelper(findViewById<MentionAreaText>(R.id.desc))
    }

    override fun initData() {
        // Starts checked only when a phone is bound, using the saved choice (default true).
        // Without a bound phone it always starts unchecked.
        mCheckDriftBottle.isChecked =
            if (BindPhoneNavigator.isPhoneBound()) WhaleSharePreference.getInstance().getBooleanForWhale(
                "select_send_drift_bottle", true
            ) else false

        // When drift bottles are disabled the row is hidden. shouldSendDriftBottle also returns
        // false in that case, whatever the checkbox shows.
        if (mPublishViewModel.isDriftBottleEnabled()) {
            mLayoutSendBottle.updateVisibility(View.VISIBLE)
            mImageDriftBottleRule.updateVisibility(View.VISIBLE)
        } else {
            mLayoutSendBottle.updateVisibility(View.GONE)
            mImageDriftBottleRule.updateVisibility(View.GONE)
        }

        // 预设的话题名
        val topicName = params.getString("fast_upload_topic_name", "")
        // A topic preset by the caller is handed to the edit view model. Any resulting topic comes
        // back through mTopicLiveData into applyTopic.
        mPublishEditInfoViewModel.addTopic(topicName)
    }

    private fun shouldSendDriftBottle(): Boolean {
        return mCheckDriftBottle.isChecked && mPublishViewModel.isDriftBottleEnabled()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.finish).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<WhaleFixedConstrainLayout>(R.id.rootView).setOnClickListener(this)
        findViewById<MentionAreaText>(R.id.desc).setOnClickListener(this)
        setupMentionArea()
        findViewById<LinearLayout>(R.id.checkPrivateLayout).setOnClickListener(this)
        findViewById<AMUITextView>(R.id.topicLayout).setOnClickListener(this)
        findViewById<MentionAreaText>(R.id.desc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // 添加话题后，首次开始编辑，清除话题高亮、颜色
                if (buildTopicTagBrokenCheck(text)) {
                    highlightTopicTag()
                }
                // The counter reads like "12/36" and is hidden while the description is empty.
                findViewById<TextView>(R.id.textContentCount).text = "${text.length}/$MAX_DESC_LENGTH"
                findViewById<TextView>(R.id.textContentCount).visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mLayoutSendBottle.setOnClickListener(this)
        mImageDriftBottleRule.setOnClickListener(this)
        // Every change is saved, including changes made by code such as the privacy toggle, so the
        // next publish screen starts from it.
        mCheckDriftBottle.setOnCheckedChangeListener { _, isChecked ->
            WhaleSharePreference.getInstance().putBooleanForWhale(
                "select_send_drift_bottle", isChecked
            )
        }
    }

    /**
     * 设置 MentionAreaText 的话题与@监听
     */
    private fun setupMentionArea() {
        // The cursor stays hidden until the description is tapped (see the R.id.desc branch of
        // onClick).
        descView?.setCursorVisible(false)
        descView?.setListener(object : MentionAreaText.TopicChangeListener {
            // The widget's own topic detection keeps both names in step, so the prefix check
            // compares against what the widget considers the current topic.
            override fun onTopicChange(name: String) {
                previousTopicName = name
                topicName = name
                LogTrack.info("MentionAreaText", "onTopicChange $name")
            }
        })

        descView?.setMentionTextColor(Color.parseColor("#FEB202"))
        descView?.setOnMentionInputListener(object : MentionEditText.OnMentionInputListener {
            // @功能
            override fun onMentionCharacterInput(str: String?) {
                // Typing '@' goes through the same throttled onClickAt as the comment input
                // listener.
                getCommonViewModel()?.onClickAt()
            }
        })

        // 回填已@的用户
        mentionHelper?.getMentionedUsers()?.forEach { user ->
            descView?.addMentionUser(user)
        }

        // Runs after the stored mentions are re-added, so the text is set with those users already
        // known to the widget.
        descView?.setText(recordWords)

    }

    /**
     * 判断话题是否已被改动
     *
     * @param text 当前描述文本
     * @return 需要清除话题样式时为 true
     */
    private fun buildTopicTagBrokenCheck(text: String): Boolean {
        // 文本比话题名短、不再以话题开头或话题样式已清除
        return text.length < previousTopicName.length || !text.startsWith("#$previousTopicName ") || !topicHighLightNeeded
    }

    private fun startStartSentence() {
        // Once a topic or duet mention has been applied, it is applied again only if the
        // description has been emptied. A null editable also stops it.
        if (topicApplied) {
            val editable = descView?.editableText
            if (editable == null || editable.isNotEmpty()) {
                return
            }
        }
        topicApplied = true
        when (project?.recordMode) {
            RecordMode.DUET -> {
                // Only duet recordings get the project creator inserted as a mention on the first
                // tap.
                mentionHelper?.mentionProjectCreator(project)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.finish -> {
                // The loading overlay is shown before any check. Each early return in
                // checkAndPublish sets the state back to INIT to hide it.
                mPublishViewModel.mStateLiveData.setValue(StateLayout.State.Loading)

                checkAndPublish()
            }

            R.id.back -> {
                onBackPressed()
            }

            R.id.rootView -> KeyboardUtils.hideKeyboard(this, findViewById<MentionAreaText>(R.id.desc))
            R.id.desc -> {
                startStartSentence()
                descView?.setCursorVisible(true)
                KeyboardUtils.showKeyboard(this, findViewById<MentionAreaText>(R.id.desc))
            }
            R.id.checkPrivateLayout -> {
                // Toggled by hand because the whole row is clickable. The new state drives
                // tracking, the bottle row's 0.4 alpha and forcing the bottle off, since a private
                // work cannot be sent as a bottle.
                findViewById<CheckBox>(R.id.checkPrivate).isChecked = !findViewById<CheckBox>(R.id.checkPrivate).isChecked
                val uTProperties = HashMap<String, Any>()
                uTProperties.putAll(pageProperties)
                uTProperties["state"] = findViewById<CheckBox>(R.id.checkPrivate).isChecked
                uTProperties["publish_path"] = mPublishViewModel.getPublishPath()
                // The map holds a Boolean under "state" but is passed through a cast to
                // Map<String, String>.
                UtTrackHelper.commitTrack("作品发布页", "点击私密发布", uTProperties as Map<String, String>?)

                mLayoutSendBottle.alpha = if (!findViewById<CheckBox>(R.id.checkPrivate).isChecked) 1.0f else 0.4f
                if (findViewById<CheckBox>(R.id.checkPrivate).isChecked) {
                    mCheckDriftBottle.isChecked = false
                }
            }

            R.id.topicLayout -> {
                // 仅当描述中包含当前话题时才传入话题名
                val selectedTopic = findViewById<MentionAreaText>(R.id.desc).text
                // The current topic is passed only when the description is longer than the topic
                // name and contains its tag. Example: "abc" with "#abc hi" passes "abc", while an
                // empty description passes "".
                val selectedTopicName = if (topicName.length < selectedTopic.length) {
                    if (selectedTopic.contains(buildTopicTag()))
                        this.topicName
                    else ""
                } else ""

                mPublishEditInfoViewModel.chooseTopics(
                    project?.songDetail?.id,
                    coverPath,
                    coverUri,
                    selectedTopicName,
                    1,
                    this
                )
            }

            R.id.layout_send_bottle -> {
                // Three cases. A private work forces the bottle off with a toast. The first time
                // an enabled bottle is tapped, the flag is saved and the rule page opens without
                // toggling. Otherwise the checkbox is toggled and the change is tracked.
                if (findViewById<CheckBox>(R.id.checkPrivate).isChecked) {
                    mCheckDriftBottle.isChecked = false
                    ToastUtil.showToastRes(R.string.whale_can_not_send_private_song_bottle)
                } else if (!WhaleSharePreference.getInstance().getBooleanForWhale(
                        "first_cancel_send_drift_bottle", false
                    ) && shouldSendDriftBottle()) {
                    WhaleSharePreference.getInstance().putBooleanForWhale(
                        "first_cancel_send_drift_bottle", true
                    )
                    openDriftBottleRule(true)
                } else {
                    mCheckDriftBottle.isChecked = !mCheckDriftBottle.isChecked

                    // Checking without a bound phone only shows a tip. The box stays checked, but
                    // initData will start it unchecked next time.
                    if (mCheckDriftBottle.isChecked && !BindPhoneNavigator.isPhoneBound()) {
                        ToastUtil.showToastRes(R.string.whale_bind_phone_send_bottle_tips)
                    } else {
                        // 记录用户已主动修改过漂流瓶选项
                        WhaleSharePreference.getInstance().putBooleanForWhale(
                            "KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true
                        )
                    }

                    val utMap = HashMap<String, Any>()
                    utMap["is_drift_bottle"] = mCheckDriftBottle.isChecked
                    tracker.track("勾选漂流瓶", utMap as Map<String, String>?)
                }
            }
            R.id.iv_drift_bottle_rule -> {
            }
        }
    }

    /**
     * 打开漂流瓶规则
     *
     * @param isFromPublish 作为 type 参数传给规则页
     */
    private fun openDriftBottleRule(isFromPublish: Boolean) {
        // Example: the link from H5UrlManager gets "?type=1" when opened from publishing, and
        // "?type=0" otherwise.
        var entryLink = H5UrlManager.getH5Link("drift_bottle_info_page_link") + "?type="
        entryLink += if (isFromPublish) "1" else "0"

        Navigator.from("expectopatronum://webPageTransparent")
            .withParam("webURL", entryLink)
            .withParam("page_id", UUID.randomUUID().toString())
            .navigate()

        tracker.track("查看漂流瓶规则")
    }

    private fun checkAndPublish() {
        KeyboardUtils.hideKeyboard(this@PublishActivity, findViewById<MentionAreaText>(R.id.desc))
        // Each failed precondition shows a toast and sets the state back to INIT, which hides the
        // loading overlay that onClick raised.
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast("没有网络呃，发布失败了~")
            mPublishViewModel.mStateLiveData.setValue(StateLayout.State.INIT)
            return
        }
        if (mPublishViewModel.getPublishType() == PublishType.FastUpload.ordinal) {
            val videoName = mEditUserVideoNameInput.text.toString()
            if (videoName.trim().isEmpty()) {
                ToastUtil.showToast(getString(R.string.whale_fast_upload_publish_song_name_tip))
                mPublishViewModel.mStateLiveData.setValue(StateLayout.State.INIT)
                return
            }
        }
        startPublish()
    }

    private fun startPublish() {
        KeyboardUtils.hideKeyboard(this@PublishActivity, findViewById<MentionAreaText>(R.id.desc))

        // 合成已完成则直接提交，否则等合成完成后再提交
        if (mPublishViewModel.mMergeStatusLiveData.value ?: false && !hasMerged) {
            hasMerged = true
            // Mentions are counted after the "#topic " prefix: with topic "abc" the offset is 5.
            // The offset is 0 when no topic name is set, even if the text starts with '#'.
            val offset = if (topicName.isEmpty()) 0 else buildTopicTag().length
            mPublishViewModel.setTextExtras(mentionHelper?.buildTextExtras(offset))
            mPublishViewModel.publish()
            isUploading = false
        } else {
            // The merge has not finished yet; the mMergeStatusLiveData observer calls
            // checkAndPublish again once it reports true.
            isUploading = true
        }
    }

    /**
     * 收集文本中的附加信息（如 @ 用户等），构建文本附加信息列表。
     *
     * @return 文本附加信息列表
     */
    private fun collectTextExtras(): List<TextExtra>? {
        val offset = if (topicName.isEmpty()) 0 else buildTopicTag().length
        return mentionHelper?.buildTextExtras(offset)
    }

    override fun onResume() {
        super.onResume()

        // The login prompt needs both flags; it hides the loading overlay and shows a toast.
        if (firstResume && needLogin) {
            mPublishViewModel.mStateLiveData.postValue(StateLayout.State.INIT)
            ToastUtil.showToast("登录以后才能发布哦")
        }
    }

    private fun showConfirmDialog(title: String, runnable: Runnable) {
        CommonDialog.Builder(this).setTitle(title).setPositiveButton(getString(R.string.whale_confirm)) {
            // The confirm action is posted to the main handler, so it runs after the dialog's
            // click handling returns.
            ProcessUtil.mainHandler.post(runnable)
        }.setNegativeButton(getString(R.string.whale_cancel)) {
        }.create().show()
    }

    /**
     * 处理@好友和话题结果
     */
    private fun observeSelections() {
        // 话题
        mPublishEditInfoViewModel.mTopicLiveData.observe(this, Observer<Pair<Boolean, ArrayList<String>?>> { event ->
            val list = event?.second

            if (list != null) {
                // Only the last topic in the returned list is used, and it replaces any earlier
                // one.
                list.lastOrNull()?.let { topic ->
                    topicApplied = true
                    applyTopic(topic)
                }
            }
        })
        // @成员
        mPublishEditInfoViewModel.mAtUserLiveData.observe(this, Observer<CommentUserPO> { user ->
            user?.let {
                // The helper inserts the chosen user at the position saved by saveSelection before
                // the picker opened.
                mentionHelper?.addMentionUser(it)
                // 统计点击@
                val uTProperties = HashMap<String, String>()
                uTProperties.putAll(pageProperties)
                UtTrackHelper.commitTrack("作品发布页", "点击AT", uTProperties)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each result is passed to both handlers; neither call is skipped based on the request
        // code here.
        mPublishEditInfoViewModel.onTopicSelectResult(requestCode, resultCode, data)
        mPublishEditInfoViewModel.onFriendChooseResult(requestCode, resultCode, data)
    }

    private fun applyTopic(inputTopicName: String) {
        topicName = inputTopicName
        // 设置话题名，同时修改话题文本
        val contentStr = findViewById<MentionAreaText>(R.id.desc)?.text?.toString()
            ?.replace("#$previousTopicName ", "")

        // topicStr is set before setText, so the widget already knows the new tag when the text
        // changes.
        findViewById<MentionAreaText>(R.id.desc).topicStr = buildTopicTag()
        findViewById<MentionAreaText>(R.id.desc).setText("${buildTopicTag()}${contentStr}")
        findViewById<MentionAreaText>(R.id.desc).requestFocus() // 设置焦点

        // 即时刷新为最新话题名
        topicHighLightNeeded = true
        previousTopicName = topicName
    }

    private fun highlightTopicTag() {
        // The flag is cleared first; the setText below re-enters afterTextChanged, and that nested
        // call then does nothing.
        if (topicHighLightNeeded) {
            topicHighLightNeeded = false
            val text = findViewById<MentionAreaText>(R.id.desc).text.toString()
            val spannableString = SpannableString(text)
            // 应用样式
            if (text.isNotEmpty()) {
                val colorSpan = ForegroundColorSpan(Color.parseColor("#99FFFFFF"))
                spannableString.setSpan(colorSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The cursor position is saved before setText, which would move it, and restored
            // afterwards so typing continues where it was.
            val selectionStart = findViewById<MentionAreaText>(R.id.desc).selectionStart
            // 应用格式
            findViewById<MentionAreaText>(R.id.desc).setText(spannableString)
            findViewById<MentionAreaText>(R.id.desc).setSelection(selectionStart)

            findViewById<MentionAreaText>(R.id.desc).setTextColor(Color.parseColor("#99FFFFFF"))
            // Clearing the name makes later prefix checks compare against "# ".
            previousTopicName = ""
        }
    }

    override fun getPageName(): android.util.Pair<String, String> {
        return NodeB.WHALE_PUBLISH
    }

    override fun getPageProperties(): MutableMap<String, String> {
        // is_at is added here so every page tracking call carries the current mention state.
        val properties = mPublishViewModel.buildPageProperties()
        val users = collectTextExtras()
        properties["is_at"] = (users == null || users.size != 0).toString()
        return properties
    }

    private fun showWhaleGuide() {
        // Shown only for duet projects the guide manager allows, and only if not already visible.
        // It is marked as shown right away, so it plays at most once per allowance.
        if (GuideManager.getInstance().shouldShowOsPublishGuide() && mPublishViewModel.getProject().recordMode == RecordMode.DUET) {
            // 展示动画
            if (findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).visibility != View.VISIBLE) {
                findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).visibility = View.VISIBLE
                findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).playAnimation()
                GuideManager.getInstance().markOsPublishGuideShown()
            }
        }
    }

    /**
     * Called from touch, key press, menu close, leaving the app and destroy, so any interaction
     * dismisses the guide. The animation is cancelled even when the view is already hidden.
     */
    private fun hideWhaleGuide() {
        if (findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).visibility == View.VISIBLE) {
            findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).visibility = View.INVISIBLE
        }
        findViewById<SafetyLottieAnimationView>(R.id.whaleGuidePublish).cancelAnimation()
    }

    private inner class StateObserver : Observer<StateLayout.State> {

        override fun onChanged(state: StateLayout.State?) {
            applyState(state)
        }

        /**
         * Only Loading shows the overlay; every other state hides it. Error also clears hasMerged
         * and asks whether to retry.
         */
        fun applyState(state: StateLayout.State?) {
            if (state == null) {
                return
            }
            if (state == StateLayout.State.Loading) {
                findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                if (state == StateLayout.State.Error) {
                    hasMerged = false
                    showConfirmDialog("发布失败了，尴尬 (。\u00b7\u0301\ufe3f\u00b7\u0300。)～", Runnable {
                        // A retry starts a new upload from zero and sets isUploading, so a later
                        // true merge status runs checkAndPublish again.
                        uploadProgress = 0
                        isUploading = true
                        mPublishViewModel.mStateLiveData.setValue(StateLayout.State.Loading)
                        findViewById<TextView>(R.id.progress).text = "0%"
                        mPublishViewModel.startUpload()
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideWhaleGuide()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideWhaleGuide()
        return super.onTouchEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // 软键盘点击删除
        val result = if (event?.keyCode == KeyEvent.KEYCODE_DEL) {
            // The check runs after super.dispatchKeyEvent has handled the delete key, so it sees
            // the text after the deletion.
            super.dispatchKeyEvent(event).apply {
                // 话题被删改后清空记录的话题名
                if (buildTopicTagBrokenCheck(findViewById<MentionAreaText>(R.id.desc).text.toString())) {
                    previousTopicName = ""
                }
            }
        } else {
            super.dispatchKeyEvent(event)
        }

        return result
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        hideWhaleGuide()
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsMenuClosed(menu: Menu?) {
        super.onOptionsMenuClosed(menu)
        hideWhaleGuide()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        hideWhaleGuide()
    }

    override fun onBackPressed() {
        LogTrack.debug("PublishViewModel onBackPressed")

        // Back is blocked while publishing is in progress. Otherwise the screen closes first, and
        // the pending publish is then cancelled and cleaned up.
        if (mPublishViewModel.isPublishing()) {
            ToastUtil.showToast("作品就要发布成功啦！")
        } else {
            super.onBackPressed()

            mPublishViewModel.cancelPublish()
            mPublishViewModel.cleanUp()
        }
    }

    private val mEditUserVideoNameInput: EditText by userVideoNameInputLazy

    private val mCheckDriftBottle: CheckBox by checkDriftBottleLazy
    private val mLayoutSendBottle: LinearLayout by layoutSendBottleLazy
    private val mImageDriftBottleRule: ImageView by imageDriftBottleRuleLazy

    /**
     * Delivered on the main thread because it changes the checkbox. The selection from the event
     * overwrites the box, which also persists it through the checked-change listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: SelectDriftBottleEvent) {
        // 记录用户已主动修改过漂流瓶选项
        WhaleSharePreference.getInstance().putBooleanForWhale(
            "KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true
        )
        mCheckDriftBottle.isChecked = event.isSelect
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    companion object {
        /**
         * Used only by the character counter shown under the description.
         */
        const val MAX_DESC_LENGTH = 36
    }

    /**
     * Both view models are read through these getters, so the first access creates them; for
     * PublishViewModel, that first access also assigns project.
     */
    private val mPublishEditInfoViewModel: PublishEditInfoViewModel
        get() = publishEditInfoViewModelLazy.value

    private val mPublishViewModel: PublishViewModel
        get() = publishViewModelLazy.value

    /**
     * Returns the same listener instance each time; setupMentionArea calls onClickAt on it when
     * '@' is typed.
     */
    fun getCommonViewModel(): InputDialog.ICommentInputListener? {
        return commentInputListener
    }
}
