/*
 * Hosts the work playback page: a full-window activity that shows a WhaleProductFragment in its
 * container and surrounds it with back and close buttons, an obtain/shake button, a guide
 * animation and a prompt dialog. initData copies the launching intent's extras into the fragment's
 * arguments and records articleType and commentId. applyDriftState combines those values with a
 * preference flag to pick the mode: drift-bottle, anti-sing (shaking or tapping opens another work
 * and finishes this one) or plain. View models report shake triggers, loading state and obtained
 * bottles through LiveData, and the observers update views, commit tracking events and may open
 * videoDetailPage and finish. Shake registration follows onResume/onPause, and onDestroy removes
 * the posted guide runnables and the event registration.
 */
package com.sl.whale.module.feed.list.product

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleSmallLoadingDialog
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.VibrateUtil
import com.sl.whale.common.util.extension.hideAllViews
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.recoverAllViewsVisible
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.event.BarrageEvent
import com.sl.whale.module.feed.comment.event.VideoActionEvent
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.feed.drift.c.DriftBottleViewModel
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.sl.whale.module.feed.drift.ui.RequestBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.VoiceCommentHelper
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.model.ObtainDriftBottle
import com.sl.whale.module.feed.list.product.event.ProductToggleEvent
import com.sl.whale.module.feed.list.product.ui.WhaleProductFragment
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.list.product.viewmodel.ShakeViewModel
import com.sl.whale.module.feed.list.ui.IWhaleVideoActivity
import com.sl.whale.module.feed.list.ui.OnCurrentFeedChangeListener
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.stack.StackParams
import com.selvanix.music.uikit.statelayout.StateLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

/**
 * WhaleProductActivity
 *
 * 作品详情 （可以看作作品播放页面）
 */
class WhaleProductActivity : WhaleUiActivity(), View.OnClickListener, IWhaleVideoActivity,
        OnCurrentFeedChangeListener, WhaleVideoListFragment.OpenCommentListener {

    /**
     * Created on first access. It is scoped to this activity, so the same instance survives
     * configuration changes. initData writes the group ids into it.
     */
    private val mBarrageViewModel: BarrageViewModel by lazy {
        ViewModelProviders.of(this).get(BarrageViewModel::class.java)
    }

    /**
     * Its statusResult drives hiding and restoring the surrounding views in observeViewModels.
     */
    private val mVoiceBarrageViewModel: VoiceBarrageViewModel by lazy {
        ViewModelProviders.of(this).get(VoiceBarrageViewModel::class.java)
    }

    /**
     * Receives the bottle passed in the KEY_BOTTLE_INFO extra in initData.
     */
    private val mDriftViewModel: DriftBottleViewModel by lazyViewModelProvider<DriftBottleViewModel>()

    /**
     * Created in initView. initData, initListener and setupFragment reach it only through safe
     * calls, so their effects on it need initView to have run first.
     */
    private var fragment: WhaleProductFragment? = null

    /**
     * Extra keys shared by the intent, the fragment's arguments and ProductIntentKeys, plus the
     * article-type values that select the page mode. They are vars, so any reassignment is seen by
     * every reader.
     */
    companion object {
        var KEY_ARTICLE_ID = "article_id"
        var KEY_MSG_CODE = "msg_code"
        var KEY_COMMENT_ID = "comment_id"
        var KEY_COMMENT_IDS = "comment_ids"
        var KEY_PRODUCT_IDS = "product_ids"
        var KEY_DANMUCHANG_LIST_POS = "danmuchang_list_pos"
        var KEY_ID = "id"
        var WHALE_ARTICLE_TYPE = "article_type"
        var KEY_REFER_TYPE = "refer_type"
        var KEY_PRODUCT_ID = "product_id"
        var KEY_TOPIC_ID = "topic_id"
        var KEY_TOPIC_TYPE = "topic_type"
        var KEY_TOPIC_NAME = "topic_name"
        var KEY_USER_FAV = "user_fav"
        var KEY_USER = "user"
        var KEY_USER_DANMU_CHANG = "user_danmu_chang"
        var KEY_PREVIEW_BARRAGE = "previewBarrage"

        var KEY_PARENT_COMMENT_TYPE = "WHALE_PARENT_COMMENT_TYPE"
        var KEY_PREVIEW_MORE_BARRAGE = "previewMoreBarrage"
        var KEY_PREVIEW_BARRAGE_DIALOG = "previewBarrageDiaglog"
        var KEY_TOPIC_DETAIL = "topic_detail"
        private const val PLAY_DETAIL_SOURCE = "play_detail"

        // 新版作品播放页面
        var KEY_NEW_WORK_DETAIL = "new_work_detail"

        var KEY_DISCOVER = "discover"
        var KEY_SEARCH = "search"
        var KEY_SEARCH_SHOW_ALL_WORK = "search_show_all_work"
        var KEY_MESSAGE = "message"
        var KEY_MESSAGE_MESSAGE = "message_message"
        var KEY_MESSAGE_COMMENT = "message_comment"
        var KEY_MESSAGE_NOTICE = "message_notice"
        var KEY_MESSAGE_DYNAMIC_NOTICE = "message_dynamics"
        var KEY_CLIP_BOARD = "clip_board"
        var KEY_WEBVIEW_JS_BRIDGE = "webview_jsbridge"
        var KEY_DRIFT_BOTTLE = "drift_bottle"

        var KEY_OBTAIN_DRIFT_BOTTLE = "obtain_drift_bottle"
        var KEY_USER_RECOMMEND = "user_recommend"
        var KEY_SECRET_MESSAGE = "secret_message"

        var KEY_GROUP_CHAT_CARD = "group_chat_card"
        var KEY_GROUP_CHAT_PRODUCT_SET = "group_chat_procut_set"

        //反唱
        var KEY_ANTI_SING = "anti_sing"
        var KEY_KOL_DIALOG = "kol_dialog"
        var KEY_BIND_PHONE_GUIDE = "bind_phone_guide"
        var KEY_BOTTLE_INFO = "WHALE_BOTTLE_INFO"
        var GUIDE_DELAY_MS = 2 * 1000
        /**
         * Vibration length in milliseconds (1000) used when a bottle or another work is opened.
         */
        var OBTAIN_DELAY_MS: Long = 1 * 1000
        /**
         * FLAG_ONE is compared with stateData.obtainType in the state observer. The literal 3
         * beside it selects the same inline loading branch.
         */
        private const val FLAG_ONE = 1
        private const val FLAG_TWO = 2

    }

    /**
     * The extras of a link to the work page (videoDetailPage) and of the work page itself, and the
     * page types it is opened with. VideoDetailCommand reads the link and hands the values on under
     * the keys this activity reads (initData). Callers use several names for one key: each name
     * answers the same value.
     */
    object ProductIntentKeys {
        @JvmStatic @get:JvmName("videoIdKeyValue") val videoIdKey: String get() = "article_id"
        @JvmStatic @get:JvmName("expireTimeKeyValue") val expireTimeKey: String get() = "expire_time"
        @JvmStatic @get:JvmName("pageTypeKeyValue") val pageTypeKey: String get() = WHALE_ARTICLE_TYPE
        @JvmStatic @get:JvmName("videoDetailPageTypeValue") val videoDetailPageType: String get() = KEY_NEW_WORK_DETAIL
        @JvmStatic @get:JvmName("notificationPageTypeValue") val notificationPageType: String get() = KEY_MESSAGE_NOTICE

        // keys of the link to videoDetailPage (read there by VideoDetailCommand)
        @JvmStatic fun getVideoIdKey(): String = "article_id"
        /**
         * Functions that return a companion var follow it if it is reassigned. Those that return a
         * literal, such as "article_id" or "product_user_id", stay fixed.
         */
        @JvmStatic fun keyVideoId(): String = "article_id"
        @JvmStatic fun idKey(): String = "article_id"
        @JvmStatic fun shareIdKey(): String = "article_id"
        @JvmStatic fun getUserIdKey(): String = "product_user_id"
        @JvmStatic fun keyUserId(): String = "product_user_id"
        @JvmStatic fun userIdKey(): String = "product_user_id"
        @JvmStatic fun getSourceKey(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun keySource(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun sourceKey(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun keyFrom(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun fromKey(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun getCommentIdKeyStatic(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun getCommentKeyStatic(): String = KEY_COMMENT_ID
        @JvmStatic fun getActivityFromKey(): String = "info_type"
        @JvmStatic fun getExtraTrackInfoKey(): String = "extra_track_info"
        @JvmStatic fun getAutoPlayKey(): String = "auto_play"
        @JvmStatic fun pageKey(): String = "page_name"

        // keys of the work page's own extras (initData) and its fragment's arguments
        @JvmStatic fun getArticleIdKey(): String = KEY_ID
        @JvmStatic fun keyOwnerId(): String = KEY_ID
        @JvmStatic fun getProductTypeKey(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun keySourceType(): String = WHALE_ARTICLE_TYPE
        @JvmStatic fun getContentKey(): String = KEY_REFER_TYPE
        @JvmStatic fun keyProductKey(): String = KEY_REFER_TYPE
        @JvmStatic fun getListKey(): String = KEY_REFER_TYPE
        @JvmStatic fun keyListId(): String = KEY_REFER_TYPE
        @JvmStatic fun getLongIdKey(): String = KEY_PRODUCT_ID
        @JvmStatic fun keyWorkId(): String = KEY_PRODUCT_ID
        @JvmStatic fun getProductIdKey(): String = KEY_PRODUCT_ID
        @JvmStatic fun getCommentIdKey(): String = KEY_COMMENT_ID
        @JvmStatic fun commentIdKey(): String = KEY_COMMENT_ID
        @JvmStatic fun getMsgCodeKey(): String = KEY_MSG_CODE
        @JvmStatic fun getMsgCodeKeyStatic(): String = KEY_MSG_CODE
        @JvmStatic fun typeKey(): String = KEY_MSG_CODE
        @JvmStatic fun getExtraKey1(): String = KEY_TOPIC_ID
        @JvmStatic fun getTopicIdKey(): String = KEY_TOPIC_ID
        @JvmStatic fun getExtraKey2(): String = KEY_TOPIC_NAME
        @JvmStatic fun getTopicNameKey(): String = KEY_TOPIC_NAME
        @JvmStatic fun getExtraKey3(): String = KEY_PARENT_COMMENT_TYPE
        @JvmStatic fun getLongValueKey(): String = KEY_TOPIC_TYPE
        @JvmStatic fun keyPageNum(): String = KEY_TOPIC_TYPE
        @JvmStatic fun getFlag1Key(): String = KEY_PREVIEW_BARRAGE
        @JvmStatic fun getTopicTypeKeyStatic(): String = KEY_PREVIEW_BARRAGE
        @JvmStatic fun getFlag2Key(): String = KEY_PREVIEW_MORE_BARRAGE
        @JvmStatic fun getFlag3Key(): String = KEY_PREVIEW_BARRAGE_DIALOG
        @JvmStatic fun getListOneKey(): String = KEY_COMMENT_IDS
        @JvmStatic fun getListTwoKey(): String = KEY_PRODUCT_IDS
        @JvmStatic fun getIntValueKey(): String = KEY_DANMUCHANG_LIST_POS
        @JvmStatic fun keyInitialIndex(): String = KEY_DANMUCHANG_LIST_POS
        @JvmStatic fun positionKey(): String = KEY_DANMUCHANG_LIST_POS
        @JvmStatic fun getRawListKey(): String = KEY_BOTTLE_INFO
        @JvmStatic fun bottleDataKey(): String = KEY_BOTTLE_INFO

        // page types / sources: where the work page was opened from (the value of the type key)
        @JvmStatic fun getDefaultType(): String = KEY_MESSAGE
        @JvmStatic fun sourceSingleWork(): String = KEY_MESSAGE
        @JvmStatic fun getTypeA(): String = KEY_DISCOVER
        @JvmStatic fun getTypeB(): String = KEY_SEARCH
        @JvmStatic fun sourceSearch(): String = KEY_SEARCH
        @JvmStatic fun getTypeC(): String = KEY_SEARCH_SHOW_ALL_WORK
        @JvmStatic fun getTypeE(): String = KEY_TOPIC_DETAIL
        @JvmStatic fun sourceTopicDetail(): String = KEY_TOPIC_DETAIL
        @JvmStatic fun getTypeF(): String = KEY_NEW_WORK_DETAIL
        @JvmStatic fun getTypeG(): String = KEY_MESSAGE_COMMENT
        @JvmStatic fun sourceComment(): String = KEY_MESSAGE_COMMENT
        @JvmStatic fun getTypeH(): String = KEY_MESSAGE_NOTICE
        @JvmStatic fun sourceNotification(): String = KEY_MESSAGE_NOTICE
        @JvmStatic fun getTypeJ(): String = KEY_SECRET_MESSAGE
        @JvmStatic fun getTypeP(): String = KEY_USER_DANMU_CHANG
        @JvmStatic fun getGroupTypeK(): String = KEY_GROUP_CHAT_CARD
        @JvmStatic fun getGroupTypeL(): String = KEY_GROUP_CHAT_PRODUCT_SET
        @JvmStatic fun sourceValue(): String = KEY_GROUP_CHAT_PRODUCT_SET
        @JvmStatic fun getClipBoardKeyStatic(): String = KEY_CLIP_BOARD
        @JvmStatic fun getSourceValue(): String = KEY_USER_RECOMMEND
        @JvmStatic fun sourceMessage(): String = KEY_MESSAGE_MESSAGE
        @JvmStatic fun sourceAntiSing(): String = KEY_ANTI_SING
        @JvmStatic fun sourceFavorites(): String = KEY_USER_FAV
        @JvmStatic fun sourceUserWorks(): String = KEY_USER
        @JvmStatic fun fromUserWorks(): String = KEY_USER
        @JvmStatic fun sourceBottle(): String = KEY_DRIFT_BOTTLE
        @JvmStatic fun sourceScheme(): String = KEY_WEBVIEW_JS_BRIDGE
        @JvmStatic fun sourceTopicList(): String = "topic_list"
        @JvmStatic fun getTopicSource(): String = "topic_list"
        @JvmStatic fun sourceHomeFeed(): String = "home_feed"
        @JvmStatic fun sourceFollowFeed(): String = "follow_feed"
        @JvmStatic fun sourcePositionedList(): String = "positioned_list"
        @JvmStatic fun sourcePush(): String = "push"
        @JvmStatic fun sourceShareLink(): String = "share_link"
        @JvmStatic fun shareFromValue(): String = "share_link"
        @JvmStatic fun sourceFixedCache(): String = "fixed_cache"
        @JvmStatic fun sourceDuet(): String = "duet"
        @JvmStatic fun sourceChallenge(): String = "challenge"
        @JvmStatic fun sourceLikes(): String = "likes"
        @JvmStatic fun sourceHistory(): String = "history"
        @JvmStatic fun getActivityFromProduct(): String = "product"
        @JvmStatic fun getActivityFromVideo(): String = "video"
        @JvmStatic fun getRefer(): String = "Page_话题详情页"
    }

    /**
     * Created in onContentViewCreated. It is the source of the shake, bottle, barrage and loading
     * LiveData.
     */
    private var productViewModel: ShakeBarrageViewModel? = null
    /**
     * Only set by initData in anti-sing mode. Every use is a safe call, so in other modes its
     * guide observer and shake registration do nothing.
     */
    private var listViewModel: ShakeViewModel? = null
    private var contentGroup: ViewGroup? = null
    /**
     * Lottie view that shows and hides itself through showGuideRunnable and hideGuideRunnable.
     */
    private var guideShakeView: SafetyLottieAnimationView? = null
    /**
     * Button whose tap either opens another work (anti-sing mode) or counts as a shake trigger.
     * Its visibility is set by applyDriftState, setTitleRes, the shakeAvailable observer and
     * ProductToggleEvent.
     */
    private var obtainDriftBottleView: View? = null
    private var promptDialogView: View? = null
    private var iKnowView: View? = null
    private var backView: View? = null
    private var closeView: View? = null
    /**
     * Looked up lazily, so the first access, in setTitleRes, must come after the content view
     * exists.
     */
    private val mTextObtain: TextView by lazy { findViewById<TextView>(AppIds.ViewIds.text_obtain) }

    private var loadingView: View? = null
    private var netsImageView: ImageView? = null
    private var antiBackView: ImageView? = null

    private var loadingDialog: WhaleSmallLoadingDialog? = null
    private var dialogAnimation: Animation? = null
    /**
     * 0 when the extra is absent. applyDriftState treats 0 as "no comment", which allows drift
     * mode for KEY_DRIFT_BOTTLE.
     */
    private var commentId = 0L
    /**
     * Set by applyDriftState. It decides the guide timings, whether onResume shows the drift
     * guide, and whether checkDriftGuide does anything.
     */
    private var driftOpen = false
    /**
     * Replaced by the intent's type in initData. Compared with KEY_ANTI_SING, KEY_DRIFT_BOTTLE and
     * KEY_OBTAIN_DRIFT_BOTTLE throughout.
     */
    private var articleType: String = KEY_MESSAGE
    /**
     * Limits checkShakeGuide to one run per activity instance, on top of the persisted count.
     */
    private var shakeGuideShown = false

    /**
     * Given to the fragment's drift bottle dialog in drift mode and when shaking becomes
     * available.
     */
    private val dismissListener = object : RequestBarrageDriftBottleDialog.OnDismissListener {
        override fun onDismiss() {
            // Switches the view model into bottle-obtaining mode before the guide check.
            productViewModel?.setObtainBottleMode(true)
            checkDriftGuide()
        }

        // The dialog was not allowed to show, so only the guide check runs.
        override fun onCheckNotAllowShow() {
            checkDriftGuide()
        }
    }

    /**
     * Every touch hides the guide. Removing any queued hide first keeps only one queued. A pending
     * showGuideRunnable is not removed, so a delayed show can still happen after the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mainHandler.removeCallbacks(hideGuideRunnable)
        mainHandler.post(hideGuideRunnable)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows and plays the guide, then schedules its own hide.
     */
    private val showGuideRunnable = Runnable {
        guideShakeView?.visibility = View.VISIBLE
        guideShakeView?.playAnimation()
        // In drift mode the persisted flag stops checkDriftGuide from scheduling it again. The
        // guide is then hidden after 3 s instead of 5 s.
        if (driftOpen) {
            WhaleSharePreference.instance()
                    .putBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_PRODUCT", true)
            mainHandler.postDelayed(hideGuideRunnable, 3 * 1000L)
        } else {
            mainHandler.postDelayed(hideGuideRunnable, 5 * 1000L)
        }
    }

    /**
     * Posted on touch, on each shake-type emission, and by showGuideRunnable after 3 or 5 s.
     */
    private val hideGuideRunnable = Runnable {
        guideShakeView?.cancelAnimation()
        guideShakeView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the window fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onContentViewInit(inflater: LayoutInflater?,
            container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_fragment_container, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Scoped to the activity. It must exist before applyDriftState and observeViewModels,
        // which both use it.
        productViewModel = ViewModelProviders.of(this).get(ShakeBarrageViewModel::class.java)
        // Reads articleType and commentId as they are when this runs. Their values come from
        // initData.
        applyDriftState()
        setupFragment()
        // The guard avoids registering twice. Registration lets the @Subscribe handlers at the end
        // receive events.
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().register(this)
        }
        observeViewModels()
    }

    /**
     * Places the fragment created in initView into whale_fragment_container through the activity's
     * stack helper.
     */
    private fun setupFragment() {
        val stackParams = StackParams()
        stackParams.containerId = R.id.whale_fragment_container
        stackHelperOfActivity.showFragment(fragment, stackParams)
    }

    public override fun initView() {
        // A new fragment instance per initView call. initData sets its arguments later.
        fragment = WhaleProductFragment()
        contentGroup = findViewById(R.id.layout_content)
        obtainDriftBottleView = findViewById(R.id.view_obtain_drift_bottle)
        promptDialogView = findViewById(R.id.prompt_dialog)
        loadingView = findViewById(R.id.loading)
        netsImageView = findViewById(R.id.nets_image)
        iKnowView = findViewById(R.id.i_know)
        backView = findViewById(R.id.back)
        closeView = findViewById(R.id.close)
        guideShakeView = findViewById(R.id.guide_shake)
        antiBackView = findViewById(R.id.anti_back)
    }

    /**
     * Repacks the extras into a Bundle for the fragment. Absent values are written with their
     * defaults, so the fragment always finds every key.
     */
    override fun initData() {
        val intent = intent
        if (intent != null) {
            val bundle = Bundle()
            // The id is only put when it is non-empty. With no id, the key is left out of the
            // arguments.
            val id = intent.getStringExtra(KEY_ID)
            if (!TextUtils.isEmpty(id)) {
                bundle.putString(KEY_ID, id)
            }
            articleType = intent.getStringExtra(WHALE_ARTICLE_TYPE)
            commentId = intent.getLongExtra(KEY_COMMENT_ID, 0)
            bundle.putLong(KEY_COMMENT_ID, commentId)
            // Serializable lists are passed through as they are, and null when absent.
            bundle.putSerializable(KEY_COMMENT_IDS,
                    intent.getSerializableExtra(KEY_COMMENT_IDS))
            bundle.putSerializable(KEY_PRODUCT_IDS,
                    intent.getSerializableExtra(KEY_PRODUCT_IDS))
            bundle.putInt(KEY_DANMUCHANG_LIST_POS,
                    intent.getIntExtra(KEY_DANMUCHANG_LIST_POS, 0))
            bundle.putString(WHALE_ARTICLE_TYPE, articleType)
            bundle.putString(KEY_REFER_TYPE, intent.getStringExtra(KEY_REFER_TYPE))
            bundle.putString(KEY_PARENT_COMMENT_TYPE,
                    intent.getStringExtra(KEY_PARENT_COMMENT_TYPE))
            bundle.putLong(KEY_PRODUCT_ID, intent.getLongExtra(KEY_PRODUCT_ID, 0L))
            bundle.putInt(KEY_MSG_CODE, intent.getIntExtra(KEY_MSG_CODE, 0))
            bundle.putBoolean(KEY_PREVIEW_BARRAGE,
                    intent.getBooleanExtra(KEY_PREVIEW_BARRAGE, false))
            bundle.putBoolean(KEY_PREVIEW_MORE_BARRAGE,
                    intent.getBooleanExtra(KEY_PREVIEW_MORE_BARRAGE, false))
            bundle.putBoolean(KEY_PREVIEW_BARRAGE_DIALOG,
                    intent.getBooleanExtra(KEY_PREVIEW_BARRAGE_DIALOG, false))
            bundle.putString("info_type", intent.getStringExtra("info_type"))
            bundle.putString(KEY_TOPIC_ID, intent.getStringExtra(KEY_TOPIC_ID))
            bundle.putString(KEY_TOPIC_NAME, intent.getStringExtra(KEY_TOPIC_NAME))
            // Topic type defaults to 1, unlike the other numeric extras, which default to 0.
            bundle.putLong(KEY_TOPIC_TYPE, intent.getLongExtra(KEY_TOPIC_TYPE, 1L))
            bundle.putString("product_user_id", intent.getStringExtra("product_user_id"))
            // Any value that is not a DriftBottleResp becomes null through the as? cast.
            bundle.putSerializable(KEY_BOTTLE_INFO, intent.getSerializableExtra(
                    KEY_BOTTLE_INFO) as? DriftBottleResp)
            // Group ids fall back to "" so the view model's fields stay non-null.
            mBarrageViewModel.groupId = intent.getStringExtra("groupId") ?: ""
            mBarrageViewModel.groupSenderId = intent.getStringExtra("groupSenderId") ?: ""
            bundle.putInt("action_type_code", intent.getIntExtra("action_type_code", 0))
            // The same bottle is kept on the drift view model as its current bottle.
            val bottleInfo = intent.getSerializableExtra(KEY_BOTTLE_INFO)
            mDriftViewModel.currentBottle = bottleInfo as? DriftBottleResp
            fragment?.arguments = bundle

            // Anti-sing mode creates the shake list view model and shows the change-work label.
            // The fragment gets a callback to restore that label later.
            if (articleType == KEY_ANTI_SING) {
                listViewModel = ViewModelProviders.of(this).get(ShakeViewModel::class.java)
                this.setTitleRes(R.string.whale_anti_sing_change)
                fragment?.mShowAntiSingView = { setTitleRes(R.string.whale_anti_sing_change) }
            }
        }
    }

    /**
     * Attaches the fragment's feed listener (onFeedChange) and the click handlers of the header
     * and obtain button.
     */
    override fun initListener() {
        fragment?.currentFeedChangeListener = this
        iKnowView?.click {
            promptDialogView?.visibility = View.GONE
            fragment?.autoShowShowDriftDialog(true)
            fragment?.checkDriftBottle()
        }
        // Calls the superclass directly, so the voice comment check in this class's onBackPressed
        // is skipped. The back button's handler in onClick does the same.
        closeView?.click { super.onBackPressed() }
        backView?.setOnClickListener(this)
        // In anti-sing mode a tap tracks the change and opens another work. Otherwise it goes to
        // the view model as a shake trigger.
        obtainDriftBottleView?.click {
            if (articleType == KEY_ANTI_SING) {
                // Falls back to an empty map when the fragment or its properties are missing, so
                // the tracking call still gets a map.
                val trackProperties = fragment?.getTrackProperties() ?: HashMap<String, Any>()
                UtTrackHelper.commitTrack("视频播放页", "点击换作品", trackProperties)
                openProductDetail()
            } else {
                productViewModel?.onShakeTriggered()
            }
        }
    }

    /**
     * Sets driftOpen and the matching header and button visibility. Anti-sing mode then overrides
     * those views.
     */
    private fun applyDriftState() {
        // Needs the persisted switch and either the obtain-bottle type or the drift-bottle type
        // with no comment. Example: switch on, type drift_bottle, commentId 0 gives true; with
        // commentId 42 it gives false.
        driftOpen = WhaleSharePreference.instance()
                .getBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_OPEN", false
                ) && (articleType == KEY_OBTAIN_DRIFT_BOTTLE
                || (articleType == KEY_DRIFT_BOTTLE && commentId == 0L)
                )
        if (driftOpen) {
            backView?.visibility = View.GONE
            closeView?.visibility = View.VISIBLE
            obtainDriftBottleView?.visibility = View.VISIBLE
            fragment?.setDriftBottleDismissListener(dismissListener)
        } else {
            // Outside drift mode the view model is told not to obtain bottles.
            productViewModel?.setObtainBottleMode(false)
            backView?.visibility = View.VISIBLE
            closeView?.visibility = View.GONE
            obtainDriftBottleView?.visibility = View.GONE
            // Empty hook that is called only from this branch.
            onDriftBottleDisabled()
        }
        // Anti-sing mode always shows its own back button and the obtain button, whatever
        // driftOpen set.
        if (articleType == KEY_ANTI_SING) {
            antiBackView?.visibility = View.VISIBLE
            antiBackView?.setOnClickListener({ onBackPressed() })
            backView?.visibility = View.GONE
            obtainDriftBottleView?.visibility = View.VISIBLE
        }

    }

    /**
     * Keeps the view model's current feed in step with the fragment's visible item.
     */
    override fun onFeedChange(feed: FeedVO?) {
        productViewModel?.setFeed(feed)
    }

    /**
     * Has no body. Its only caller is the non-drift branch of applyDriftState.
     */
    fun onDriftBottleDisabled() {}

    /** The fragment shows its drift bottle tip: the delayed shake guide is not shown over it. */
    fun onShowDriftBottleTip() {
        mainHandler.removeCallbacks(showGuideRunnable)
    }

    /**
     * Attaches every LiveData observer with this activity as owner, so each stops when the
     * activity is destroyed.
     */
    private fun observeViewModels() {
        // Action 1 hides every view in contentGroup except the fragment container. Action 2
        // restores them. A null result or any other action changes nothing.
        mVoiceBarrageViewModel.statusResult.observe(this, Observer {
            val action = it?.action
            when {
                action == 1 -> contentGroup?.let { layout ->
                    hideAllViews(layout, R.id.whale_fragment_container)
                }
                action == 2 -> contentGroup?.let { layout ->
                    recoverAllViewsVisible(layout)
                }
            }
        })

        // A non-null bottle leads to navigation and the end of this activity.
        productViewModel?.bottleLiveData?.observe(this, Observer {
            if (it != null) handleObtainedBottle(it)
        })

        // Loading and Error/INIT toggle either the inline loading view or a dialog, depending on
        // obtainType.
        productViewModel?.stateLiveData?.observe(this, Observer { stateData ->
            when (stateData?.state) {
                StateLayout.State.Loading -> {
                    // obtainType 1 or 3 uses the inline spinner in place of the nets image.
                    if (stateData?.obtainType == FLAG_ONE || stateData?.obtainType == 3) {
                        loadingView?.visibility = View.VISIBLE
                        netsImageView?.visibility = View.GONE
                    } else {
                        // Created once and reused for later loads.
                        if (loadingDialog == null) {
                            loadingDialog = WhaleSmallLoadingDialog()
                        }
                        // Shown under a fixed tag.
                        DialogHelper.showDialog(loadingDialog, this@WhaleProductActivity, "obtainDriftBottle")
                    }
                }

                StateLayout.State.Error, StateLayout.State.INIT -> {
                    // On error or reset, obtainType 1 or 3 brings the nets image back. Any other
                    // type dismisses the dialog, and that call does nothing if the dialog was
                    // never created.
                    if (stateData?.obtainType == FLAG_ONE || stateData?.obtainType == 3) {
                        loadingView?.visibility = View.GONE
                        netsImageView?.visibility = View.VISIBLE
                    } else {
                        // dismissAllowingStateLoss avoids an exception if the state arrives after
                        // the state was saved.
                        loadingDialog?.dismissAllowingStateLoss()
                    }
                }

                else -> {

                }
            }

        })

        // Any shake-type emission hides the guide. Writing 3 makes checkShakeGuide (which stops at
        // 3) never show the shake guide again.
        productViewModel?.shakeTypeLiveData?.observe(this, Observer {
            mainHandler.post(hideGuideRunnable)
            WhaleSharePreference.instance().putIntForWhale("KEY_SHAKE_BARRAGE_GUIDE_COUNT_SHOW", 3)
            val trackProperties = fragment?.getTrackProperties() ?: HashMap<String, Any>()
            // Types 1 to 4 each commit their own tracking event. Other values commit nothing.
            when (it) {
                2 -> UtTrackHelper.commitTrack("视频播放页", "摇一摇", trackProperties)
                1 -> {
                    UtTrackHelper.commitTrack("视频播放页", "点击捞瓶子", trackProperties)
                }
                4 -> {
                    UtTrackHelper.commitTrack("视频播放页", "摇弹幕", trackProperties)
                }
                3 -> {
                    UtTrackHelper.commitTrack("视频播放页", "点击摇弹幕", trackProperties)
                }
            }

        })

        // true turns the header into the shake-barrage label through setTitleRes and may show the
        // guide. false or null hides the button, unless drift or anti-sing mode still needs it.
        productViewModel?.shakeAvailable?.observe(this, Observer {
            if (it == true) {
                setTitleRes(R.string.whale_shake_barrage_button)
                fragment?.setDriftBottleDismissListener(dismissListener)
                checkShakeGuide()
            } else if (!driftOpen && articleType != KEY_ANTI_SING) {
                obtainDriftBottleView?.visibility = View.GONE
            }
        })

        // Hands each non-null barrage to the fragment's panel.
        productViewModel?.barrageLiveData?.observe(this, Observer {
            if (it != null) {
                fragment?.showShakeBarragePanel(it)
            }
        })

        // listViewModel may be null here, and then no observer is attached. In anti-sing mode a
        // true guide state tracks, opens another work and vibrates.
        listViewModel?.guideState?.observe(this, Observer {
            if (it == true) {
                val trackProperties = fragment?.getTrackProperties() ?: HashMap<String, Any>()
                UtTrackHelper.commitTrack("视频播放页", "摇动换作品", trackProperties)
                openProductDetail()
                // Vibrates after navigation has started. finish() was already called in
                // openProductDetail.
                VibrateUtil.vibrate(OBTAIN_DELAY_MS)
            }
        })

    }

    /**
     * Despite its name, it also reconfigures the header: the close button in normal modes, or the
     * anti-sing back button in anti-sing mode.
     */
    private fun setTitleRes(@StringRes titleRes: Int) {
        // Outside anti-sing mode the back button is swapped for the close button.
        if (articleType != KEY_ANTI_SING) {
            backView?.visibility = View.GONE
            closeView?.visibility = View.VISIBLE
        } else {
            antiBackView?.visibility = View.VISIBLE
            antiBackView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
            backView?.visibility = View.GONE
        }
        // The obtain button is always shown, and its icon and text become the shake-barrage ones.
        obtainDriftBottleView?.visibility = View.VISIBLE
        // The anko imageResource setter sets the drawable by resource id.
        netsImageView?.let { it.imageResource = R.drawable.whale_icon_shake_barrage }
        mTextObtain.setText(titleRes)
    }

    /**
     * Opens videoDetailPage in anti-sing mode with its refer value, then finishes this page, so
     * shaking replaces the current work rather than stacking pages.
     */
    private fun openProductDetail() {
        Navigator.from("expectopatronum://videoDetailPage")
                .withString(WHALE_ARTICLE_TYPE, KEY_ANTI_SING)
                .withString(KEY_REFER_TYPE, "Page_磁力唱")
                .open()
        // Called right after the open so the obtain animations apply to this transition.
        this.overridePendingTransition(R.anim.obtain_drift_bottle_in, R.anim.obtain_drift_bottle_out)
        finish()
    }

    /**
     * Does nothing when the bottle has no works, so the page stays open.
     */
    private fun handleObtainedBottle(bottle: ObtainDriftBottle) {
        val list = bottle.productInfoVO
        // Only the first work's id is passed on, under KEY_ARTICLE_ID.
        if (list != null && list.isNotEmpty()) {
            val navigator = Navigator.from("expectopatronum://videoDetailPage")
                    .withNumber(KEY_ARTICLE_ID, bottle.productInfoVO!![0].id)
                    .withString(WHALE_ARTICLE_TYPE, KEY_OBTAIN_DRIFT_BOTTLE)
                    .withString(KEY_REFER_TYPE, "Page_捞瓶子页")
            val driftBottleResp = bottle.driftBottleResp
            // The bottle response goes along when present, and the next page reads it under
            // KEY_BOTTLE_INFO.
            if (driftBottleResp != null) {
                navigator.withSerializable(KEY_BOTTLE_INFO, driftBottleResp)
            }
            // Open, vibrate, set the transition, then finish, so this page is replaced by the
            // opened work.
            navigator.open()
            VibrateUtil.vibrate(OBTAIN_DELAY_MS)
            this@WhaleProductActivity.overridePendingTransition(R.anim.obtain_drift_bottle_in, R.anim.obtain_drift_bottle_out)
            this@WhaleProductActivity.finish()
        }
    }

    /**
     * Only the back button uses this listener, and only its id is handled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> super.onBackPressed()
        }
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * The voice comment fragment gets the first chance to close. The page only closes when that
     * call returns false.
     */
    override fun onBackPressed() {
        if (!VoiceCommentHelper.closeVoiceCommentFragment(this)) {
            super.onBackPressed()
        }
    }


    /**
     * Ignored while finishing. The comment only opens when the container holds a visible
     * WhaleProductFragment.
     */
    override fun openComment(comment: WhaleComment?) {
        if (isFinishing) {
            return
        }
        // Looked up again from the fragment stack rather than the field, so it is the fragment
        // actually in the container.
        val fragment = stackHelperOfActivity.getFragmentStack().findFragmentById(R.id.whale_fragment_container)
        if (fragment != null && fragment is WhaleProductFragment) {
            val whaleProductFragment = fragment as WhaleProductFragment
            if (whaleProductFragment.isVisible) {
                whaleProductFragment.openComment(comment, CommentBottomSheetDialogFragment.DEFAULT_ID.toString(), true)
            }
        }
    }

    /**
     * Shake listening follows the visible lifecycle: anti-sing mode uses listViewModel and other
     * modes use productViewModel. onPause undoes it.
     */
    override fun onResume() {
        super.onResume()
        if (articleType == KEY_ANTI_SING) {
            listViewModel?.register()
        } else {
            productViewModel?.registerShake()
        }
        // In drift mode each resume tries to show the guide, but showDriftGuide shows it only once
        // per install.
        if (driftOpen) {
            showDriftGuide()
        }
    }

    override fun onPause() {
        super.onPause()
        if (articleType == KEY_ANTI_SING) {
            listViewModel?.unregister()
        } else {
            productViewModel?.unregisterShake()
        }
    }

    /**
     * The persisted flag is set before the delayed show, so even if the 300 ms show is skipped the
     * prompt never appears again.
     */
    private fun showDriftGuide() {
        if (!WhaleSharePreference.instance().getBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_DIALOG", false
                )) {
            fragment?.autoShowShowDriftDialog(false)
            WhaleSharePreference.instance().putBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_DIALOG", true)
            mainHandler.postDelayed({
                // This lambda is not among the callbacks removed in onDestroy, so this check keeps
                // it from touching views of an ended activity.
                if (isFinishing || isDestroyed) {
                    return@postDelayed
                }
                dialogAnimation = AnimationUtils.loadAnimation(this@WhaleProductActivity,
                        R.anim.obtain_drift_bottle_dialog_in)
                promptDialogView?.visibility = View.VISIBLE
                promptDialogView?.startAnimation(dialogAnimation)
            }, 300)
        }
    }

    /**
     * Schedules the shake guide in drift mode unless the prompt dialog is showing or the guide was
     * already shown once in drift mode.
     */
    private fun checkDriftGuide() {
        if (driftOpen) {
            if (promptDialogView?.visibility == View.VISIBLE || WhaleSharePreference.instance()
                            .getBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_GUIDE_PRODUCT", false)) {
                return
            }
            // 0 ms if the click-shake flag is set, otherwise 5000 ms.
            val delay: Long = if (WhaleSharePreference.instance().getBooleanForWhale("KEY_IS_CLICK_SHAKE", false)) 0 else (5 * 1000).toLong()
            mainHandler.postDelayed(showGuideRunnable, delay)
        }
    }

    /**
     * Shows the shake-barrage guide at most three times in total, counted in preferences, and once
     * per activity.
     */
    private fun checkShakeGuide() {
        if (shakeGuideShown) return
        val available = productViewModel?.shakeAvailable?.value
        // Only an explicit false stops the guide. A null availability still continues.
        if (available == false) return
        val showCount = WhaleSharePreference.instance().getIntForWhale("KEY_SHAKE_BARRAGE_GUIDE_COUNT_SHOW", 0)
        // Example: a stored count of 0 is written as 1 and the guide shows. At 3 it returns at
        // once.
        if (showCount >= 3) return
        WhaleSharePreference.instance().putIntForWhale("KEY_SHAKE_BARRAGE_GUIDE_COUNT_SHOW", showCount + 1)
        shakeGuideShown = true
        // Loads the guide animation and its images before showGuideRunnable plays it.
        guideShakeView?.setAnimation("anim/whale_guide_shake_barrage/data.json")
        guideShakeView?.setImageAssetsFolder("anim/whale_guide_shake_barrage/images/")
        mainHandler.post(showGuideRunnable)
    }

    /**
     * Undoes the onCreate-time registration and stops anything still queued or animating.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this)
        }
        guideShakeView?.cancelAnimation()
        dialogAnimation?.cancel()
        // Queued show or hide runnables would otherwise run against a destroyed activity.
        mainHandler.removeCallbacks(showGuideRunnable)
        mainHandler.removeCallbacks(hideGuideRunnable)

    }

    /**
     * An open comment panel disables the back button, and closing it enables the button again.
     * Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoActionEvent) {
        when (event.action) {
            "WHALE_PRODUCTION_COMMENT_CLOSE" -> {
                // The view is looked up on each event by its AppIds id rather than taken from the
                // backView field.
                val backView: ImageView? = findViewById<ImageView>(AppIds.ViewIds.back)
                backView?.isEnabled = true
            }
            "WHALE_PRODUCTION_COMMENT_OPEN" -> {
                val backView: ImageView? = findViewById<ImageView>(AppIds.ViewIds.back)
                backView?.isEnabled = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BarrageEvent?) {
        event?.run {
            // Passes the negation of the event's open flag. A null event is ignored.
            productViewModel?.setBarrageOpen(!open)
        }
    }

    /**
     * Only anti-sing mode reacts: enabled shows the obtain button and anything else hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProductToggleEvent?) {
        if (articleType == KEY_ANTI_SING) {
            if (event?.enabled == true) {
                obtainDriftBottleView?.updateVisibility(View.VISIBLE)
            } else {
                obtainDriftBottleView?.updateVisibility(View.GONE)
            }
        }
    }

    /**
     * Exposes the page type read in initData, or KEY_MESSAGE if initData has not set it.
     */
    fun currentArticleType(): String {
        return articleType
    }
}
