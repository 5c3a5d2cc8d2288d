/*
 * Implements the fragment where the user finishes publishing a voice barrage as a standalone work:
 * it shows the barrage skin, avatar and a caption box with mentions and the private and drift
 * bottle options. Publishing runs in two steps through SeparatePublishViewModel: generateCover
 * gets a snapshot of the skin area, a successful cover result triggers publish, and a successful
 * publish result closes the fragment through BarrageOperateViewModel. The keyboard is opened by
 * polling until a root layout listener has measured its height, and that height lifts the input
 * area above the keyboard. Mentions are added through the friend picker, whose result comes back
 * by onActivityResult and getSelectedUser.
 */
package com.sl.whale.module.feed.separate.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.MentionTextHelper
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.hideKeyboard
import com.sl.whale.common.util.extension.showKeyboard
import com.sl.whale.common.view.avatarview.WhaleStaticAvatarComponentComponentView
import com.sl.whale.component.usertrack.UserTrack
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.view.uikit.MentionAreaText
import com.sl.whale.module.common.view.uikit.MentionEditText
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.feed.barrage.ui.BarrageSkinFactory
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.feed.comment.ui.InputDialog
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.separate.track.SeparateTrackHelper
import com.sl.whale.module.feed.separate.viewmodel.SeparatePublishViewModel
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.produce.publish.event.SelectDriftBottleEvent
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 语音弹幕发布界面
 */
class BarrageSeparateFragment : WhaleUiFragment(), View.OnClickListener {

    private var mLayoutRoot: View? = null

    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The publish view model is scoped to this fragment, while the operate view model is scoped to
     * the activity so it can hand over the barrage being published and receive show or hide
     * requests.
     */
    private val mBarrageSeparateViewModel by lazy { ViewModelProviders.of(this).get(SeparatePublishViewModel::class.java) }
    private val barrageOperateViewModel by lazy { ViewModelProviders.of(activity).get(BarrageOperateViewModel::class.java) }
    /**
     * Prefers the instance the home activity already holds, so both share one object, and
     * otherwise falls back to an activity-scoped provider.
     */
    private val mBarrageViewModel by lazy { (activity as? WhaleHomeActivity)?.barrageViewModel ?: ViewModelProviders.of(activity).get(BarrageViewModel::class.java) }
    private val mBarrageViewStatusViewModel by lazy { (activity as? WhaleHomeActivity)?.barrageViewStatusViewModel ?: ViewModelProviders.of(activity).get(BarrageViewModel2::class.java) }
    private val mTrackViewModel by lazy { ViewModelProviders.of(this).get(SeparateTrackHelper::class.java) }
    private var mCommonAtLogic: MentionTextHelper? = null
    /**
     * These lazy lookups read the fragment's view, so they may only be touched once the content
     * view exists, and the first result is cached for the fragment's lifetime.
     */
    private val mLayoutPublishInfoParent by lazy { view.findViewById<ConstraintLayout>(R.id.edit_publish_content_container) }
    private val mEditView by lazy { view.findViewById<MentionAreaText>(R.id.edit_work_info_text) }
    private val mImageDriftBottleRule: View? by lazy { view.findViewById<ImageView>(R.id.iv_drift_bottle_rule) }
    private val mLayoutSendBottle: View? by lazy { view.findViewById<LinearLayout>(R.id.layout_send_bottle) }
    private val mCheckDriftBottle by lazy { view.findViewById<CheckBox>(R.id.check_send_drift_bottle) }
    private val mCheckPrivateSend by lazy { view.findViewById<CheckBox>(R.id.check_private_cb) }
    private val mCheckPrivateLayout: View? by lazy { view.findViewById<LinearLayout>(R.id.send_private_layout) }
    private val mImageClose by lazy { view.findViewById<ImageView>(R.id.image_close) }
    private val mTextFinish by lazy { view.findViewById<TextView>(R.id.finish) }
    private val mLayoutSkin: View? by lazy { view.findViewById<FrameLayout>(R.id.layout_skin) }
    private val mImageSkin by lazy { view.findViewById<ImageView>(R.id.image_skin) }
    private val mImageVoiceWave by lazy { view.findViewById<ImageView>(R.id.image_voice_wave) }
    private val mMiniSkinAvatar by lazy { view.findViewById<RemoteImageView>(R.id.user_barrage_mini_skin_avatar) }
    private val mStaticAvatarComponentView by lazy { view.findViewById<WhaleStaticAvatarComponentComponentView>(R.id.staticAvatarView) }
    /**
     * Shaking is disabled while this fragment is shown and turned back on in onDestroy.
     */
    private var mWhaleShakeViewModel: ShakeBarrageViewModel? = null
    /**
     * While this loading layout is visible a publish is in progress, and back presses are ignored.
     */
    private var mPublishLoadingLayout: View? = null
    private var mPublishProgress: TextView? = null
    private var mPublishArcProgress: LiveRoomArcProgressBar? = null

    /**
     * 是否是输入框打开状态
     */
    private var isInputState: Boolean = false
    companion object {
        /**
         * Threshold for telling a keyboard apart from small layout changes: a visible-height loss
         * smaller than this is treated as no keyboard.
         */
        private val MinKeyboardHeight = 80.dpToPx()
        /**
         * Captions are cut to this many characters by mEditTextWatcher.
         */
        private const val MAX_EDIT_TEXT_NUM = 36

        private const val BottomActionBarHeight = 0
    }
    /**
     * 当前键盘高度
     */
    private var currentKeyboardHeight: Int = -1
    /**
     * Screen height measured the last time no keyboard was up. It is used as the reference in
     * onLayoutChange, and -1 means not yet measured.
     */
    private var currentPublishContentHeight: Int = -1

    private fun gotoAtFragment() {
        mBarrageSeparateViewModel.openChooseFriend(this)
    }

    /**
     * Set from the private checkbox in initPublishInfoView.
     */
    private var mPrivateState = false

    /**
     * The back press is always consumed. The fragment closes only when no publish is loading, so
     * an upload in progress cannot be left by pressing back.
     */
    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        if (mPublishLoadingLayout == null || mPublishLoadingLayout?.visibility != View.VISIBLE) {
            mEditView?.let { it.hideKeyboard() }
            barrageOperateViewModel.showSeparateFragment(false)
        }
        return true
    }

    /**
     * Turns the mentions tracked by the helper into text extras for publish, and is null before
     * initEditTextView has created the helper.
     */
    private fun getAtUserList(): List<TextExtra>? {
        return mCommonAtLogic?.buildTextExtras(0)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated root is kept because the keyboard listeners are attached to it and it
        // supplies the visible display frame.
        return inflater!!.inflate(R.layout.whale_fragment_barrage_separate_publish, container, false).apply {
            mLayoutRoot = this
        }
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        if (rootView == null) return

        // Registers for SelectDriftBottleEvent; the register check avoids registering twice if the
        // view is created again.
        if (!EventCenter.getInstance().isRegister(this)) {
            EventCenter.getInstance().register(this)
        }

        // Clears the separate state before the observers are attached so that no stale value is
        // acted on.
        barrageOperateViewModel.separateStateData.setValue(null)
        initObserver()
        // Turns on input state so the polling in showKeyboardByInputState keeps trying to open the
        // keyboard until a height has been measured.
        isInputState = true
        showKeyboardByInputState()

        // Gives the publish view model the arguments and the barrage taken from the shared operate
        // view model. Later cover and publish calls depend on this binding.
        mBarrageSeparateViewModel.bind(arguments, barrageOperateViewModel.getBarrage())

        barrageOperateViewModel.getBarrage()?.apply {
            mBarrageViewModel.soloBarrage(this)
            // The skin id falls back to 1001 when the barrage has no skin info, and the frame skin
            // is built at 216 by 88 dp.
            val barrageSkin = BarrageSkinFactory.instance.createFrameSkin(barrageInfo?.skinId ?: 1001, 216.dpToPx(), 88.dpToPx())

            // A recycled bitmap cannot be drawn, so it is reported as a module error and the image
            // view is left unchanged.
            barrageSkin.skinBitmapFrame?.getCurrentFrame()?.let {
                if (!it.isRecycled) {
                    mImageSkin?.imageBitmap = it
                } else {
                    UserTrack.reportModuleError("ImageRecycled", "mBarrageMiniSkin.skinFrame")
                }
            }
            barrageSkin.validBottleFrame?.getCurrentFrame()?.let {
                if (!it.isRecycled) {
                    mImageVoiceWave?.imageBitmap = it
                } else {
                    UserTrack.reportModuleError("ImageRecycled", "mBarrageMiniSkin.wavFrame")
                }
            }

            // Loads the barrage author's head image into the mini avatar on the skin.
            ImageLoaderFacade.display(mMiniSkinAvatar, barrageOperateViewModel.getBarrage()?.mUser?.head_file, ImageOptions())

        }

        mTrackViewModel.reportExposure(arguments, barrageOperateViewModel.getBarrage())

        // The shake view model is obtained from the activity so this switch affects the shared
        // instance.
        mWhaleShakeViewModel = ViewModelProviders.of(activity).get(ShakeBarrageViewModel::class.java)
        mWhaleShakeViewModel?.setShakeEnabled(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        mPublishLoadingLayout = view?.findViewById(R.id.loadingLayout)
        mPublishProgress = view?.findViewById(R.id.progress)
        mPublishArcProgress = view?.findViewById(R.id.arcProgress)

        // The avatar component gets skin id 0 when the barrage has no skin info.
        barrageOperateViewModel.getBarrage()?.apply {
            val mUser = this.mUser
            if (mUser != null) {
                val skinData = this.barrageInfo
                val skinId: Int = skinData?.skinId ?: 0
                mStaticAvatarComponentView?.bindData(mUser.head_file, mUser.identityRole, null, skinId)
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed here and
        // do not reach views beneath the fragment.
        view?.onClick {
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initObserver() {
        // Receives the friend chosen in the picker opened by onClickAt and inserts it as a mention
        // in the caption.
        mBarrageSeparateViewModel.getSelectedUser().observe(this, Observer { user ->
            (user as? CommentUserPO)?.apply {
                mCommonAtLogic?.addMentionUser(this)
            }
        })
        // This is the second step of publishing: once the cover upload succeeds, the caption, the
        // private flag and the mentions are sent. If it fails, the loading layout is hidden so the
        // user can try again.
        mBarrageSeparateViewModel.getCoverResult().observe(this, Observer { result ->
            if (result == true) {
                mBarrageSeparateViewModel.publish(mEditView?.text?.toString()
                        ?: "", mCheckPrivateSend?.isChecked == true, getAtUserList())
            }
            if (result == false) {
                ToastUtil.showToast("封面上传失败")
                showLoading(false)
            }
        })
        // On success the progress display is forced to 100 and the fragment is closed. The drift
        // bottle toast depends on the checkbox as read here, before closing.
        mBarrageSeparateViewModel.getPublishResult().observe(this, Observer { result ->
            if (result == true) {
                mPublishProgress?.text = "100%"
                mPublishArcProgress?.setProgress(100)
                val checkSendDriftBottle = mCheckDriftBottle?.isChecked == true
                val privateState = mCheckPrivateSend?.isChecked == true
                mBarrageSeparateViewModel.navigateAfterPublish(privateState)

                // Uses the two-argument form of showSeparateFragment, unlike the close and back
                // paths, which pass a single false.
                barrageOperateViewModel.showSeparateFragment(false, false)
                if (checkSendDriftBottle) {
                    ToastUtil.showToast(ContextUtil.getAppContext().getString(R.string.whale_publish_drift_bottle_success))
                }
            }
            if (result == false) {
                ToastUtil.showToast("作品发布失败")
                showLoading(false)
            }
        })

        // Progress updates are ignored once the arc shows 100, so a late update cannot lower the
        // display after success.
        mBarrageSeparateViewModel.getProgress().observe(this, Observer { currProcess ->
            if ((mPublishArcProgress?.progress ?: 0) < 100) {
                val value = currProcess ?: 0
                mPublishArcProgress?.setProgress(value)
                mPublishProgress?.text = "$value%"
            }
        })
    }

    override fun initListener() {
        super.initListener()
        mEditView?.run { hideKeyboard() }
        addKeyboardHeightListener()

        // Close hides the keyboard first and then asks the operate view model to hide this
        // fragment.
        mImageClose?.clickWithTrigger {
            mEditView?.run { hideKeyboard() }
            barrageOperateViewModel.showSeparateFragment(false)
        }

        // This starts publishing: a bitmap of the skin area is sent for cover generation, and the
        // result comes back through getCoverResult.
        mTextFinish?.clickWithTrigger {
            mTrackViewModel.reportEvent("点击生成作品")
            mEditView?.run { hideKeyboard() }
            mBarrageSeparateViewModel.generateCover(getSkinViewCacheBitmap())
            showLoading(true)
        }

        // The empty handler keeps taps on the skin area from reaching views behind it.
        mLayoutSkin?.clickWithTrigger {
        }
    }



    /**
     * While loading, the close button is dimmed to half opacity and stops responding to clicks, so
     * the user cannot close during an upload.
     */
    private fun showLoading(showLoading: Boolean) {
        if (showLoading) {
            mPublishLoadingLayout?.visibility = View.VISIBLE
            mImageClose?.isClickable = false
            mImageClose?.alpha = 0.5f
        } else {
            mPublishLoadingLayout?.visibility = View.GONE
            mImageClose?.isClickable = true
            mImageClose?.alpha = 1f
        }
    }

    /**
     * Renders mLayoutSkin into its drawing cache and returns a copy. It returns null when no cache
     * could be built.
     */
    private fun getSkinViewCacheBitmap(): Bitmap? {
        mLayoutSkin?.isDrawingCacheEnabled = true
        mLayoutSkin?.buildDrawingCache()
        // The cache is copied with createBitmap before caching is disabled, because disabling the
        // cache releases the cached bitmap.
        return mLayoutSkin?.drawingCache?.let { it ->
            val bitmap = Bitmap.createBitmap(it)
            mLayoutSkin?.isDrawingCacheEnabled = false
            bitmap
        }
    }

    /**
     * 显示输入发表相关信息
     */
    private fun showInputInfoState() {
        initPublishInfoView()
        mEditView?.run { showKeyboard() }
    }

    override fun onPause() {
        super.onPause()
        // Remembers whether the keyboard was open when pausing, so onResume can open it again.
        isInputState = currentKeyboardHeight > 0
        view?.run { hideKeyboard() }
    }

    override fun onResume() {
        super.onResume()
        // Resetting the height to -1 makes the polling wait for a new measurement instead of
        // stopping at once on the height from before the pause.
        if (isInputState) currentKeyboardHeight = -1
        showKeyboardByInputState()
    }

    /**
     * Polls every 10 ms while input state is on. Each pass sets up the input views and requests
     * the keyboard, and polling stops once the layout listener reports a height above 0.
     */
    private fun showKeyboardByInputState() {
        if (isInputState) {
            showInputInfoState()
            if (currentKeyboardHeight > 0) {
                isInputState = false
            } else {
                getMainHandler().postDelayed({ showKeyboardByInputState() }, 10)
            }
        }
    }

    override fun onDestroy() {
        // Undoes what onContentViewCreated did: shaking is enabled again and the event
        // subscription is removed.
        mWhaleShakeViewModel?.setShakeEnabled(true)
        if (EventCenter.getInstance().isRegister(this)) {
            EventCenter.getInstance().unregister(this)
        }
        mEditView?.removeTextChangedListener(mEditTextWatcher)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the view model, for example the return from the friend picker
        // opened by gotoAtFragment.
        mBarrageSeparateViewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Private and drift bottle are mutually exclusive. Ticking private clears the drift
            // bottle box and dims its row to 0.4, and unticking restores full opacity.
            R.id.send_private_layout -> {
                mCheckPrivateSend?.apply {
                    isChecked = !isChecked
                    mTrackViewModel.reportEvent(if (isChecked) "勾选私密发布" else "取消勾选私密发布")
                    mLayoutSendBottle?.alpha = if (!isChecked) 1f else 0.4f
                    if (isChecked) {
                        mCheckDriftBottle?.isChecked = false
                    }
                }
            }
            // Handles taps on the drift bottle row, which lead to one of three cases: a refusal
            // while private is ticked, a one-time explanation, or a normal toggle.
            R.id.layout_send_bottle -> {
                mCheckDriftBottle?.apply {
                    // While private is ticked the drift bottle box is forced off and a toast
                    // explains why.
                    if (mCheckPrivateSend?.isChecked == true) {
                        isChecked = false
                        ToastUtil.showToast(R.string.whale_can_not_send_private_song_bottle)
                    }else {
                        // 首次取消勾选时先展示漂流瓶说明
                        if (!WhaleSharePreference.getInstance().getBooleanForWhale("first_cancel_send_drift_bottle", false) && isCheckSendBottle()) {
                            WhaleSharePreference.getInstance().putBooleanForWhale("first_cancel_send_drift_bottle", true)
                            // In this branch the checkbox is not toggled. Only the preference flag
                            // is set and the drift bottle info is opened with true.
                            mBarrageSeparateViewModel.openDriftBottleInfo(true)
                        } else {
                            // This is the normal toggle. The checked-change listener set in
                            // initPublishInfoView stores the new value under
                            // select_send_drift_bottle.
                            isChecked = !isChecked
                            //如果没有绑定手机，点击勾选发漂流瓶时，会给出绑定手机提示
                            if (isChecked && !BindPhoneNavigator.isPhoneBound()) {
                                // When the user ticks the box without a bound phone, this toast is
                                // shown instead of writing the changed-bottle flag.
                                ToastUtil.showToast(R.string.whale_bind_phone_send_bottle_tips)
                            } else {
                                WhaleSharePreference.getInstance().putBooleanForWhale("KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true)
                            }
                            mTrackViewModel.reportEvent(if (isChecked) "勾选发漂流瓶" else "取消勾选发漂流瓶")
                        }
                    }
                }
            }
            R.id.iv_drift_bottle_rule -> {
                mTrackViewModel.reportEvent("查看漂流瓶规则")
                mBarrageSeparateViewModel.openDriftBottleInfo()
            }

        }
    }

    private fun isCheckSendBottle(): Boolean {
        return mCheckDriftBottle?.isChecked ?: false
    }

    private fun initPublishInfoView() {
        initEditTextView()

        // The drift bottle box starts from the saved choice, defaulting to true, but only when a
        // phone is bound; otherwise it starts unticked.
        mCheckDriftBottle?.isChecked = if (BindPhoneNavigator.isPhoneBound()) WhaleSharePreference.getInstance().getBooleanForWhale("select_send_drift_bottle", true) else false
        mCheckPrivateLayout?.setOnClickListener(this)
        mLayoutSendBottle?.setOnClickListener(this)
        mImageDriftBottleRule?.setOnClickListener(this)

        // Every change is saved, including changes made in code, such as the private toggle
        // clearing the box or onEventMain.
        mCheckDriftBottle?.setOnCheckedChangeListener { _, isChecked ->
            WhaleSharePreference.getInstance().putBooleanForWhale("select_send_drift_bottle", isChecked)
        }

        // Captures the private box as it is when the view is set up; later toggles do not update
        // this field.
        mPrivateState = mCheckPrivateSend?.isChecked ?: false

    }

    private fun initEditTextView() {
        mEditView?.setMentionTextColor(ResourceUtils.getColor2(R.color.whale_publish_edit_at_color))
        // A new helper is created on each call, and it wraps the current edit view for mention
        // tracking.
        mCommonAtLogic = MentionTextHelper(mEditView)
        mEditView?.run {
            setOnClickListener(this@BarrageSeparateFragment)
            addTextChangedListener(mEditTextWatcher)
        }
        mEditView?.setOnMentionInputListener(object : MentionEditText.OnMentionInputListener {
            override fun onMentionCharacterInput(userId: String?) {
                // Typing the mention trigger character opens the friend picker through
                // mRespCallBack.
                mRespCallBack?.onClickAt()
            }
        })
        mEditView?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Send, Done or an Enter key-down only hides the keyboard and consumes the event.
                // Any other action returns false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                    view?.run { hideKeyboard() }
                    handled = true
                }
                return handled
            }
        })

        // Mentions the helper already holds are added back into the edit view.
        mCommonAtLogic?.getMentionedUsers()?.forEach {
            mEditView?.addMentionUser(it)
        }
    }

    private val mEditTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Text longer than 36 characters is cut to the first 36. For example, pasting 40
            // characters keeps characters 0 to 35, puts the cursor at the end and shows a toast.
            if (s.toString().length > MAX_EDIT_TEXT_NUM) {
                mEditView?.setText(s.toString().substring(0, MAX_EDIT_TEXT_NUM))
                mEditView?.setSelection(MAX_EDIT_TEXT_NUM)
                ToastUtil.showToast(getString(R.string.whale_tips_edit_max_text))
            }
        }
    }

    private val mRespCallBack: InputDialog.ICommentInputListener? = object : InputDialog.ICommentInputListener {
        override fun onClickSendView(type: Int) {

        }

        override fun onSendSuccess(commentPO: CommentPO) {

        }

        override fun onHide(str: CharSequence, commentUserPOList: List<CommentUserPO>) {

        }

        override fun onClickAt() {
            // Taps that ClickFilter reports as too soon after a previous one are logged and
            // dropped, so the picker is not opened twice.
            if (ClickFilter.isClickWithin600()) {
                LogTrack.log("publish_choose_friend", "太频繁了")
                return
            }
            // Refreshes the tracked mentions before opening the picker, so the user added on
            // return is merged with the current text.
            mCommonAtLogic?.refreshMentionUsers()
            gotoAtFragment()
        }
    }

    private interface KeyboardHeightChangeListener {
        fun onChange(keyboardHeight: Int)
    }

    /**
     * 设置软键盘高度变化监听
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addKeyboardHeightListener() {
        keyboardHeightListener(object : KeyboardHeightChangeListener {
            override fun onChange(keyboardHeight: Int) {
                // Repeated callbacks with an unchanged height are ignored, so the margin is set
                // only when the keyboard height actually changes.
                if (currentKeyboardHeight != keyboardHeight) {
                    // 键盘弹出时把发布信息区域抬到键盘上方，收起时复位
                    if (keyboardHeight > 0) {
                        mLayoutPublishInfoParent.run {
                            (layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = keyboardHeight
                            // Assigning layoutParams back to itself makes the view apply the
                            // changed bottom margin in a new layout pass.
                            layoutParams = layoutParams
                        }

                    } else if (keyboardHeight <= 0) {
                        mLayoutPublishInfoParent.run {
                            (layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = 0
                            layoutParams = layoutParams
                        }
                    }
                    currentKeyboardHeight = keyboardHeight
                }
            }
        })
    }

    private fun keyboardHeightListener(listener: KeyboardHeightChangeListener) {
        // Both a layout-change listener and a global-layout listener feed the same measurement, so
        // a keyboard change is noticed through whichever one fires.
        mLayoutRoot?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                layoutChange(listener)
            }
        })

        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layoutChange(listener)
            }
        }

        mLayoutRoot?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    private fun layoutChange(listener: KeyboardHeightChangeListener) {
        // On one specific device model the measurement is put off by 50 ms; on every other model
        // it runs at once.
        if (isSpecialModel()) {
            getMainHandler().postDelayed({ onLayoutChange(listener) }, 50)
        } else {
            onLayoutChange(listener)
        }
    }

    private fun onLayoutChange(listener: KeyboardHeightChangeListener) {
        // Keyboard height is the reference screen height minus the visible height.
        var curScreenHeight = getCurrentScreenHeight()
        val displayHeight = getDisplayHeight()
        // When less than MinKeyboardHeight is missing, no keyboard is assumed and the visible
        // height becomes the new reference.
        if (curScreenHeight - displayHeight < MinKeyboardHeight) {
            currentPublishContentHeight = displayHeight
        }
        if (currentPublishContentHeight > 0) {
            curScreenHeight = currentPublishContentHeight
        }
        // Example: with a reference of 2000 px and a visible height of 1200, the listener gets
        // 800. If the visible height is equal or larger, it gets 0.
        if (curScreenHeight > displayHeight) {
            val keyboardHeight = curScreenHeight - displayHeight
            listener.onChange(keyboardHeight)
        } else {
            listener.onChange(0)
        }
    }

    private fun isSpecialModel() : Boolean{
        return Build.MODEL == "OPPO R11s"
    }

    private fun getCurrentScreenHeight(): Int {
        // Returns 0 when the fragment has no context.
        return context?.let { ScreenUtil2.getScreenHeight(it) } ?: 0
    }

    private fun getDisplayHeight(): Int {
        context ?: return 0
        val rect = Rect()
        mLayoutRoot?.getWindowVisibleDisplayFrame(rect)
        // The status bar height is added back because the visible frame excludes it. This keeps
        // the value comparable with the full screen height when no keyboard is up.
        return rect.bottom - rect.top + ScreenUtil2.getStatusBarHeight(context)
    }

    override fun initUiModel(): Int {
        return 4
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: SelectDriftBottleEvent) {
        WhaleSharePreference.getInstance().putBooleanForWhale("KEY_USER_HAVE_CHANGE_SEND_BOTTLE", true)
        mCheckDriftBottle?.isChecked = event.isSelect()
        mTrackViewModel.reportEvent(if (event.isSelect()) "勾选发漂流瓶" else "取消勾选发漂流瓶")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the global layout listener added in keyboardHeightListener so it stops firing
        // after the view is gone.
        mLayoutRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}
