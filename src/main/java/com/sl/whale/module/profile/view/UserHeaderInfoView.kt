/*
 * Shows the header of a user profile page: avatar, name, age, city, id, signature, like, follow
 * and fan counts, follow button, badges and identity and group labels, plus a login button for
 * logged-out viewers. The host calls bindData with a target id and a profile object, and bindBadge
 * with badge data; each call rebuilds the related views and click listeners from what it receives.
 * Follow taps update the fan count at once and call WhaleAttentionHelper. The follow icon changes
 * only when a FollowStateEvent arrives, and events are received only while the view is attached.
 * Tapping the like count opens a popup that closes itself after five seconds.
 */
package com.sl.whale.module.profile.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.ClipboardManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.addBackgroundCornerHalfRadius
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.module.message.constants.MessageParamKeys
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.UserBadge
import com.sl.whale.module.profile.model.UserHomePO
import com.sl.whale.module.profile.util.CityManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserHeaderInfoView : FrameLayout {

    private lateinit var mUserAvatar: RemoteImageView
    private lateinit var mNickName: TextView
    private lateinit var mAge: TextView
    private lateinit var mCity: TextView
    private lateinit var mId: TextView
    private lateinit var mIdLayout: ConstraintLayout
    private lateinit var mDesc: TextView
    private lateinit var mAttentionCount: TextView
    private lateinit var mFansCount: TextView
    private lateinit var mThumbsupCount: TextView
    private lateinit var mFollowStatus: ImageView
    private lateinit var mThumbsupLayout: ConstraintLayout
    private lateinit var mAttentionLayout: ConstraintLayout
    private lateinit var mFansLayout: ConstraintLayout
    private lateinit var mUserChat: View
    private lateinit var mView: View
    private lateinit var mSexAgeLayout: ViewGroup
    private lateinit var mSex: ImageView
    /**
     * These lazy lookups search this view's own tree, so they work only after init has added the
     * inflated layout; initViews reads mBadgeLayout after addView, so that first lookup finds it.
     */
    private val mTextBadgeMore by lazy { findViewById<TextView>(AppIds.ViewIds.tv_badge) }
    private val mBadgeLayout by lazy { findViewById<View>(AppIds.ViewIds.badge_layout) }
    private val mBadgeContainer by lazy { findViewById<LinearLayout>(AppIds.ViewIds.badge_container) }

    private val mImageLoadConfig by lazy { ImageOptions() }
    /**
     * Stays empty until bindData runs past its early return; an empty value turns the follow
     * action's target into 0 and leaves the info views hidden.
     */
    private var mTargetId: String = ""
    private var mUserName: String = ""
    private var mUserId:String = ""
    /**
     * Holds whatever bindData last got; only a UserHomePO is read, by the like popup and the count
     * updates.
     */
    private var mData:Any? = null
    /**
     * Follow code 0 to 3, from the profile's is_concerned or from changeFollowStatus; other values
     * make clickFollowButton and onEventMain do nothing.
     */
    private var mFollowed = 0
    private var mUserBadge:UserBadge? = null

    private lateinit var mLogin: Button

    /**
     * Posted by showLikeDialog with a delay; it hops onto the main handler and dismisses the popup
     * only if the host activity is not finishing, and any throwable from the dismiss is swallowed.
     */
    private var mHideLikeDialogRunnable = Runnable {
        ProcessUtil.mainHandler.post {
            try {
                val activity = context as? Activity
                if (activity != null && !activity.isFinishing) {
                    if (mLikePopupWindow != null && mLikePopupWindow!!.isShowing) {
                        mLikePopupWindow?.dismiss()
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
    /**
     * Created on the first like tap and reused after that, so its content views are filled again
     * on every show.
     */
    private var mLikePopupWindow: PopupWindow? = null
    //用户v及超级厅
    private var mVLayout: View? = null
    private var mVDes: TextView? = null
    private var mSuperTeamLayout: View? = null
    private var mSuperTeamName: TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init(context)
    }

    /**
     * Shared by all three constructors; the layout is inflated without a parent and then added, so
     * its root layout params do not come from this FrameLayout.
     */
    private fun init(context:Context){
        mView = LayoutInflater.from(context).inflate(R.layout.whale_viewholder_userhome_header,null,false)
        addView(mView)

        initViews(mView)
        initListener()
        // A logged-out viewer starts with the info and the login button both invisible;
        // displayLogoutView later shows the login button.
        if (!LoginManager.instance.isLoggedIn()){
            showOrHideInfoLayout(View.INVISIBLE)
            showOrHideLoginLayout(View.INVISIBLE)
        }
    }

    private fun initViews(view:View){
        mNickName = view.findViewById(R.id.nickname)
        mAge = view.findViewById(R.id.age)
        mCity = view.findViewById(R.id.city)
        mId = view.findViewById(R.id.id)
        mIdLayout = view.findViewById(R.id.id_layout)
        mDesc = view.findViewById(R.id.desc)
        mUserAvatar = view.findViewById(R.id.userAvatar)
        mFollowStatus = view.findViewById(R.id.followStatus)
        mLogin = view.findViewById(R.id.login)
        mSexAgeLayout = view.findViewById(R.id.sexAgeLayout)
        mSex = view.findViewById(R.id.sex)

        mThumbsupCount = view.findViewById(R.id.thumbsupCount)
        mAttentionCount = view.findViewById(R.id.attentionCount)
        mFansCount = view.findViewById(R.id.fansCount)
        mThumbsupLayout = view.findViewById(R.id.thumbsupLayout)
        mAttentionLayout = view.findViewById(R.id.attentionLayout)
        mFansLayout = view.findViewById(R.id.fansLayout)
        mUserChat = view.findViewById(R.id.whale_user_chat_layout)
        // Rounds the badge row background with a 7dp radius; it is the first access of the lazy
        // mBadgeLayout.
        addBackgroundCornerHalfRadius(mBadgeLayout, dpToPx(7), Color.parseColor("#161616"))

        mVLayout = view.findViewById(R.id.user_v_layout)
        mVDes = view.findViewById(R.id.user_v_des)
        mSuperTeamLayout = view.findViewById(R.id.user_super_team_layout)
        mSuperTeamName = view.findViewById(R.id.user_super_team_name)

        // Each call to the provider may return a separate Typeface object; all three counts use
        // the same font.
        mAttentionCount.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        mThumbsupCount.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        mFansCount.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
    }

    /**
     * Listeners that do not depend on bound data are set once here; bindData adds the
     * data-dependent ones.
     */
    private fun initListener(){
        mThumbsupLayout.clickWithTrigger {
            showLikeDialog()
        }

        // After login succeeds, the callback opens the detail page of the now current user, not of
        // mTargetId.
        mLogin.setOnClickListener { v ->
            val context = v.context
            LoginManager.instance.loginWithCallback(context, Runnable {
                Navigator.open("expectopatronum://userDetailPage").withParam("targetId",UserManager.instance.getCurrentUserId()).go()
            })
        }
        // The badge list URL is read from H5UrlManager and gets the target id as a query
        // parameter; is_self is tracked as a Boolean here but as "1"/"0" strings in other tracking
        // maps.
        mBadgeLayout.clickWithTrigger{
            val watchBadgeUrl = "${H5UrlManager.getH5Link("badge_list_page_link")}?target_user_id=$mTargetId"
            Navigator.open("expectopatronum://webPage").withParam("webURL",watchBadgeUrl).withParam("title_style","0").withParam("title","徽章").go()
            val map = HashMap<String,Any>()
            map["is_self"] = UserManager.instance.getCurrentUserId() == mTargetId
            map["user_id"] = mTargetId
            UtTrackHelper.commitTrack("个人中心页", "点击徽章", map)
        }

        // mTargetId and mUserName are read when the tap happens, so the chat opens with the values
        // from the latest bindData.
        mUserChat.setOnClickListener {
            UtTrackHelper.commitTrack("个人中心页", "点击私信", mapOf(MessageParamKeys.referUserIdKey to mTargetId))
            val mIntent = Navigator.open("expectopatronum://chat").withParam("id", mTargetId).withParam("name",mUserName)
            mIntent.go()
        }
    }

    /**
     * Sets the same visibility on every profile view at once; the chat, badge and label views are
     * not changed here.
     */
    private fun showOrHideInfoLayout(visible:Int){
        mNickName.visibility = visible
        mAge.visibility = visible
        mCity.visibility = visible
        mIdLayout.visibility = visible
        mDesc.visibility = visible
        mUserAvatar.visibility = visible
        mFollowStatus.visibility = visible
        mSexAgeLayout.visibility = visible
        mFansLayout.visibility = visible
        mThumbsupLayout.visibility = visible
        mAttentionLayout.visibility = visible
    }

    private fun showOrHideLoginLayout(visible:Int){
        mLogin.visibility = visible
    }

    /**
     * Uses config, which asks the loader for a 125dp square image and loads only from cache.
     */
    fun loadAvatar(url:String){
        ImageLoaderFacade.display(mUserAvatar,url,config)
    }

    /**
     * Hides the profile info and shows the login button; a later bindData with a non-empty target
     * id reverses this.
     */
    fun displayLogoutView(){
        showOrHideInfoLayout(View.INVISIBLE)
        showOrHideLoginLayout(View.VISIBLE)
    }

    /**
     * Registration is tied to the window, so follow events are handled only while the view is
     * attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventCenter2.getInstance().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Null or empty shows the "signature not set" string; otherwise each run of blank lines
     * becomes one line break, so "a\n\n\nb" first becomes "a\n\nb" and then "a\nb".
     */
    private fun getDesc(str:String?) = if (str.isNullOrEmpty()) ContextUtil.getContext().getString(R.string.whale_signature_not_set) else {
        var descStr = str!!
        while(descStr.contains("\n\n")){
            descStr = descStr.replace("\n\n","\n")
        }
        descStr
    }

    private val config = ImageOptions.Builder.forDpSquare(125).enableOnlyFromCache().build()

    /**
     * Looks up the city name on the IO scheduler and sets it on the main thread; the subscription
     * is not kept, so a result that arrives late still writes to the view.
     */
    @SuppressLint("CheckResult")
    private fun setCity(cityTv: TextView, cityId: String) {
        Observable.create<String> { emitter -> emitter.onNext(CityManager.getCityNameById(cityId)) }
            .compose(RxSchedulers.ioThenMain())
            .subscribe(Consumer { s -> cityTv!!.text = s })
    }

    /**
     * Codes 1 and 2 set both the sex icon and a matching background; 0 and any other code set only
     * the unknown background and leave the icon as it was.
     */
    private fun setSexIcon(sexCode:Int){
        when(sexCode){
            0 -> {
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_unknown_bg)
            }

            1 -> {
                mSex.setBackgroundResource(R.drawable.whale_sex_man)
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_man_bg)
            }
            2 -> {
                mSex.setBackgroundResource(R.drawable.whale_sex_women)
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_women_bg)
            }
            else -> {
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_unknown_bg)
            }
        }
    }

    /**
     * Parses birth as yyyy-MM-dd and divides the elapsed milliseconds by 365-day years, rounding
     * down with a minimum of 1; a null or unparseable date goes to the catch branch, whose text
     * depends on whether gender is 0.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getAgeText(birthStr:String?,genderCode:Int):String{
        var age:Long
        val curTime = Date().getTime()
        try {
            val birthTime = SimpleDateFormat("yyyy-MM-dd").parse(birthStr).getTime()
            val time = curTime - birthTime
            // For example, 400 days gives 34,560,000,000 ms, which becomes 400 days and then 1
            // year; 100 days becomes 0 and is raised to 1.
            age = time / 1000 / 3600 / 24 / 365
            age = Math.max(age, 1)
        } catch (e: Exception) {
            return if(genderCode == 0) "性别年龄未知" else "年龄未知"
        }
        return " $age"
    }

    /**
     * Does nothing unless the bound data is a UserHomePO with like details, or if the popup is
     * already showing, so repeated taps do not restart the timer.
     */
    private fun showLikeDialog() {
        if (mData !is UserHomePO || (mData as UserHomePO).thumbupCountVO == null) {
            return
        }
        if (mLikePopupWindow != null && mLikePopupWindow!!.isShowing()) {
            return
        }

        // Cancels any pending auto-hide before the popup is shown and the 5000 ms hide is posted
        // again.
        getMainHandler().removeCallbacks(mHideLikeDialogRunnable)
        if (mLikePopupWindow == null) {
            val contentView = LayoutInflater.from(mThumbsupCount!!.context)
                    .inflate(R.layout.fragment_user_like_popwindow_layout, null)
            mLikePopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            mLikePopupWindow?.setOutsideTouchable(true)
        }
        // Missing product or danmu counts show as 0.
        val poduct = (mData as UserHomePO).thumbupCountVO?.product ?: 0L
        val danmu = (mData as UserHomePO).thumbupCountVO?.danmu ?: 0L
        mLikePopupWindow?.contentView?.run {
            findViewById<TextView>(R.id.productLikeCount)?.text = CountFormatter.formatCount(poduct)
            findViewById<TextView>(R.id.danmuLikeCount)?.text = CountFormatter.formatCount(danmu)
        }
        val map = HashMap<String, String>()
        map["is_self"] = if((mData as UserHomePO).userid == UserManager.instance.getCurrentUserId()) "1" else "0"
        map["refer_user_id"] = (mData as UserHomePO).userid ?: ""
        UtTrackHelper.commitTrack("个人中心页", "点击获赞", map)
        // The popup appears under the like count, shifted 10dp down.
        mLikePopupWindow?.showAsDropDown(mThumbsupCount!!, 0, dpToPx(10))
        getMainHandler().postDelayed(mHideLikeDialogRunnable, 5000)


    }

    /**
     * Can run many times; every call replaces the click listeners, so they capture the newest data
     * object.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(targetId:String,data: Any?) {
        mData = data
        // With no data and no earlier target id, the info stays hidden and mTargetId stays empty;
        // data that is not a UserHomePO falls through and only updates the target id and the chat
        // or avatar visibility.
        if (data == null && mTargetId == ""){
            showOrHideInfoLayout(View.INVISIBLE)
            return
        }

        mUserId = UserManager.instance.getCurrentUserId()
        mTargetId = targetId
        // For another user's profile the chat entry is shown; for your own, the avatar is hidden
        // here, and the later showOrHideInfoLayout(VISIBLE) call makes it visible again whenever
        // the target id is not empty.
        if (mUserId != mTargetId){
            mUserChat.visibility = View.VISIBLE
        }else{
            mUserAvatar.visibility = View.INVISIBLE
        }

        // A non-empty target id switches from the login state to the info state, even if data is
        // null.
        if (mTargetId.isNotEmpty()){
            showOrHideInfoLayout(View.VISIBLE)
            showOrHideLoginLayout(View.INVISIBLE)
        }



        // The group label is shown only when groupId is not empty, and is not hidden again here
        // when a later bind has no group.
        if (data is UserHomePO){
            UtTrackHelper.commitClickTrack("个人中心页","页面曝光",getGroupTrackMap(data.userid ?: "",data.group.groupId))
            val gourpId = data.group.groupId
            if (!gourpId.isNullOrEmpty()){
                mSuperTeamLayout?.visibility = View.VISIBLE
                mSuperTeamName?.text = data.group.groupName
                mSuperTeamLayout?.setOnClickListener {
                    Navigator.open(data.group.groupUrl).go()
                    UtTrackHelper.commitTrack("个人中心页","点击群标签",getGroupTrackMap(data.userid ?: "",data.group.groupId))
                }
            }


            mNickName.text = data.name
            mUserName = data.name ?: ""
            mAge.text = getAgeText(data.birth,data.gender)
            setCity(mCity, data.currentCity ?: "")
            mId.text = data.uniqId
            mDesc.text = getDesc(data.slogan)
            setSexIcon(data.gender)
            ImageLoaderFacade.display(mUserAvatar!!,data.headFile,config)
            mThumbsupCount.text = CountFormatter.formatCount(data.thumbUpCount)
            mAttentionCount.text = CountFormatter.formatCount(data.concernCount)
            mFansCount.text = CountFormatter.formatCount(data.concernFansCount)
            mFollowStatus.visibility = View.VISIBLE
            // The follow state is read only for a logged-in viewer; on your own profile the follow
            // button is hidden.
            if (LoginManager.instance.isLoggedIn()){
                data.is_concerned?.let { mFollowed = it }
                if (data.userid != UserManager.instance.getCurrentUserId()){
                    data.is_concerned?.let { changeFollowStatus(it) }
                }else{
                    mFollowStatus.visibility = View.INVISIBLE
                }
            }

            mFollowStatus.clickWithTrigger {
                clickFollowButton()
            }

            mAttentionLayout.setOnClickListener {
                Navigator.open("expectopatronum://follow_list").withParam("target_userid",data.userid).withParam("follow_list","关注").go()
            }

            mFansLayout.setOnClickListener {
                Navigator.open("expectopatronum://follow_list").withParam("target_userid",data.userid).withParam("follow_list","粉丝").go()
            }

            mNickName.setOnClickListener {
                editUserInfo(data.userid ?: "")
            }

            mAge.setOnClickListener {
                editUserInfo(data.userid ?: "")
            }

            mCity.setOnClickListener {
                editUserInfo(data.userid ?: "")
            }

            // Copies the shown id to the clipboard with the legacy text ClipboardManager; it
            // returns false, so the long press is not marked as handled.
            mIdLayout.setOnLongClickListener {
                try {
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = mId.text
                    ToastUtil.showToast(R.string.whale_copy_id);
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                false
            }

            mDesc.setOnClickListener {
                editUserInfo(data.userid ?: "")
            }

            mUserAvatar.setOnClickListener{
                editUserInfo(data.userid ?: "")
            }

            mSexAgeLayout.setOnClickListener {
                editUserInfo(data.userid ?: "")
            }

            //用户v标签
            val identityLabels = data.identityLabels
            // Only the first identity label is used, and only when its description is not empty.
            if (identityLabels != null && !CollectionUtil.isEmpty(identityLabels) && !TextUtils.isEmpty(identityLabels[0].identityDesc)){
                mVLayout?.visibility = View.VISIBLE
                mVDes?.text = identityLabels[0].identityDesc
                mVLayout?.setOnClickListener {
                    val map = HashMap<String,String>()
                    map["refer_user_id"] = data.userid ?: ""
                    map["identity_id"] = "${identityLabels[0].identityId}"
                    UtTrackHelper.commitTrack("个人中心页","点击认证标签",map)
                    Navigator.open(identityLabels[0].identityJumpUrl).go()
                }
            }

        }

    }

    /**
     * is_self is "1" when the given user is the current user, otherwise "0"; groupId may be null.
     */
    private fun getGroupTrackMap(userId: String,groupId: String?):HashMap<String,String?>{
        val map = HashMap<String,String?>()
        map["group_id"] = groupId
        map["refer_user_id"] = userId
        map["is_self"] = if(UserManager.instance.getCurrentUserId() == userId) "1" else "0"
        return map
    }

    /**
     * Every edit tap goes through here, so editing opens only for a logged-in viewer looking at
     * their own profile.
     */
    private fun editUserInfo(userId:String){
        if (!LoginManager.instance.isLoggedIn() || userId != UserManager.instance.getCurrentUserId()) return
        Navigator.open("expectopatronum://userinfo_edit").withoutAnimation().go()
    }

    /**
     * Codes 0 and 2 show the follow icon, 1 shows the followed icon and 3 shows the
     * follow-each-other icon; other codes still update mFollowed but leave the icon as it is.
     */
    private fun changeFollowStatus(status:Int){
        mFollowed = status
        when(status){
            0 -> mFollowStatus.setImageResource(R.drawable.whale_home_follow)
            1 -> mFollowStatus.setImageResource(R.drawable.whale_home_followed)
            2 -> mFollowStatus.setImageResource(R.drawable.whale_home_follow)
            3 -> mFollowStatus.setImageResource(R.drawable.whale_home_follow_each_other)
        }
    }




    /**
     * Codes 0 and 2 send follow and 1 and 3 send unfollow; the target id must parse as a Long, and
     * an empty id becomes 0.
     */
    private fun clickFollowButton(){
        val contentId = if (mTargetId == "") 0L else mTargetId.toLong()
        when(mFollowed){
            0 -> beginFollow(contentId, true)
            1 -> beginFollow(contentId, false)
            2 -> beginFollow(contentId, true)
            3 -> beginFollow(contentId, false)
        }
    }

    /**
     * The fan count changes before the request is sent, and the icon is not touched here; it
     * follows the FollowStateEvent handled in onEventMain.
     */
    private fun beginFollow(targetId: Long, status: Boolean) {
        changeFollowCount(status)
        val map = HashMap<String,String>()
        map["user_id"] = UserManager.instance.getCurrentUserId()
        map["target_user_id"] = mTargetId
        map["follow_status"] = "$status"
        UtTrackHelper.commitTrack("个人中心页","点击关注",map)
        if (status) WhaleAttentionHelper.getInstanceLazy().follow(targetId)
        else WhaleAttentionHelper.getInstanceLazy().unfollow(targetId)
    }

    /**
     * Adds or removes one fan and floors the result at 0, so an unfollow at 0 stays 0.
     */
    private fun changeFollowCount(increase:Boolean){
        if (mData is UserHomePO){
            (mData as UserHomePO).concernFansCount += if (increase) 1 else -1
            if ((mData as UserHomePO).concernFansCount < 0) (mData as UserHomePO).concernFansCount = 0
            mFansCount.text = CountFormatter.formatCount((mData as UserHomePO).concernFansCount)
        }
    }

    /**
     * Shifts the viewer's own follow count by one; unlike the fan count, it has no floor at 0.
     */
    private fun changeAttentionCount(increase:Boolean){
        (mData as? UserHomePO)?.run {
            concernCount += if (increase) 1 else -1
            mAttentionCount.text = CountFormatter.formatCount(concernCount)
        }
    }

    /**
     * An event for this target keeps the code within its pair: 0 and 1 go to 1 on follow or 0 on
     * unfollow, and 2 and 3 go to 3 on follow or 2 on unfollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        if (event.id.toString() == mTargetId) {
            val resultFollow = event.isFollow
            when(mFollowed){
                0 -> changeFollowStatus(if(!resultFollow) 0 else 1)
                1 -> changeFollowStatus(if(!resultFollow) 0 else 1)
                2 -> changeFollowStatus(if(resultFollow) 3 else 2)
                3 -> changeFollowStatus(if(!resultFollow) 2 else 3)
            }
        }
        // On your own profile any follow event, whatever its id, also changes the follow count.
        if (mTargetId == UserManager.instance.getCurrentUserId()) changeAttentionCount(event.isFollow)
    }

    /**
     * Each call clears the badge row first; empty or null data shows the text view, otherwise the
     * row is rebuilt.
     */
    fun bindBadge(userBadge: UserBadge?) {
        mUserBadge = userBadge
        if (userBadge?.data.isNullOrEmpty()) {
            if (mBadgeContainer.childCount > 0) {
                mBadgeContainer.removeAllViews()
            }
            setViewVisibility(mBadgeContainer, View.GONE)
            setViewVisibility(mTextBadgeMore, View.VISIBLE)
        } else {
            if (mBadgeContainer.childCount > 0) {
                mBadgeContainer.removeAllViews()
            }
            setViewVisibility(mBadgeContainer, View.VISIBLE)
            setViewVisibility(mTextBadgeMore, View.GONE)
            // Each badge gets a 36dp square icon with a 4dp right margin, added in list order.
            userBadge?.data?.forEach { badge ->
                val iconView = RemoteImageView(context).also { icon ->
                    icon.layoutParams = ViewGroup.MarginLayoutParams(dpToPx(36), dpToPx(36)).also {
                        it.rightMargin = dpToPx(4)
                    }
                    ImageLoaderFacade.display(icon, badge.icon, mImageLoadConfig)
                }
                mBadgeContainer.addView(iconView)
            }
        }
    }

}
