/*
 * Runs a profile-completion screen where the user picks a gender from paired animation views and
 * types a nickname, then submits both through an activity-scoped ProfileEditViewModel.
 * onContentViewCreated binds the views, registers the login-status observer and the click and text
 * listeners, and seeds gender 2. start() then runs the fade and slide animators whose update
 * listeners initListener attached. When login status emits 2, StateObserver swaps in a fresh user
 * snapshot, fills the nickname and posts GenderSyncTask to rebuild the gender views from the
 * stored user. The start button copies the trimmed nickname into editingUser, saves, and navigates
 * on; handlerActivityResult routes picked or captured images into cropping or upload.
 */
package com.sl.whale.module.login.view

import android.animation.ValueAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.taobao.windvane.util.CommonUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.util.AvatarPicker
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.ProfileEditViewModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.FilePathUtil
import com.selvanix.music.util.ProcessUtil
import java.io.File

/**
 * 用户信息修改页、信息完善页
 */
class UserInfoEditFragment : WhaleUiBaseFragment(), IWhalePageNameHolder {
    /**
     * Each gender has a selected and an unselected view; the click handlers and GenderSyncTask
     * keep exactly one view of each pair visible.
     */
    internal var mGenderManUnSelect: SafetyLottieAnimationView? = null
    internal var mGenderManSelect: SafetyLottieAnimationView? = null
    internal var mGenderWomanUnSelect: SafetyLottieAnimationView? = null
    internal var mGenderWomanSelect: SafetyLottieAnimationView? = null
    private var editPanel: View? = null
    private var clearUserName: View? = null
    internal var userNameInput: EditText? = null
    /**
     * Drives the alpha of editPanel and the avatar layout from 0 to 1 over 280 ms through
     * mAnimatorListener.
     */
    private val mAnimatorIn = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
    /**
     * Offset added to mEditContentTopMargin; it runs from 0 to -20dp, so the panel's top margin
     * moves from 276dp up to 256dp.
     */
    private val mAnimatorInMove =
        ValueAnimator.ofInt(DensityUtil.dpToPx(0f), -DensityUtil.dpToPx(20f)).setDuration(280)
    private val mEditContentTopMargin = DensityUtil.dpToPx(276f)

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.PageIds.profileCompletionPage

    /**
     * Scoped to the host activity, so other fragments of that activity share the same editingUser.
     * lazy caches its first result, so a null from an unattached fragment stays null.
     */
    private val mUserInfoEditViewModel: ProfileEditViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(ProfileEditViewModel::class.java) }
    }
    /**
     * Also activity-scoped; only its loginStatus stream is read here.
     */
    private val mRegisterOrLoginViewModel: RegisterOrLoginViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(RegisterOrLoginViewModel::class.java) }
    }


    override fun onContentViewCreated(view: View?) {
        mGenderManSelect = view?.findViewById(R.id.mGenderManSelect)
        mGenderWomanUnSelect = view?.findViewById(R.id.mGenderWomanUnSelect)
        mGenderWomanSelect = view?.findViewById(R.id.mGenderWomanSelect)
        mGenderManUnSelect = view?.findViewById(R.id.mGenderManUnSelect)
        editPanel = view?.findViewById(R.id.editPanel)
        clearUserName = view?.findViewById(R.id.clearUserName)
        userNameInput = view?.findViewById(R.id.userNameInput)

        // The observer and listeners are wired before the gender default; initListener also
        // attaches the animator listeners that start() depends on.
        initObserver()
        initListener()

        // Default gender before any click. If StateObserver later replaces editingUser with a
        // snapshot, GenderSyncTask sets the gender again.
        mUserInfoEditViewModel?.editingUser?.gender = 2


    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        p2: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.whale_fragment_user_info_edit, viewGroup, false)
    }


    /**
     * Must run after initListener has added the update listeners, otherwise the animators run with
     * no visible effect.
     */
    fun start() {
        FunHeadEffects.FunHeadViewHelper.play()
        mAnimatorIn.start()
        mAnimatorInMove.start()
    }


    /**
     * 初始化观察者
     */
    fun initObserver() {

        // Tied to this fragment's lifecycle; StateObserver keeps the fragment so handleState can
        // reach its views and view model.
        mRegisterOrLoginViewModel?.loginStatus()?.observe(this, StateObserver(this@UserInfoEditFragment))
    }

    /**
     * 初始化点击事件监听
     */
    fun initListener() {
        // Selecting male sets gender 1, shows the male-selected and female-unselected views, hides
        // the other two, plays both visible animations, then pushes the male head drawable onto
        // statusCode and logs a track event.
        mGenderManUnSelect?.clickWithTrigger {
            // 未选中状态，切换到选中状态
            mUserInfoEditViewModel?.editingUser?.gender = 1
            // 选中不带动画的中间状态
            mGenderManSelect?.visibility = View.VISIBLE
            // 未选中状态
            mGenderWomanUnSelect?.visibility = View.VISIBLE
            mGenderWomanSelect?.visibility = View.GONE
            mGenderManUnSelect?.visibility = View.GONE
            mGenderWomanUnSelect?.playAnimation()
            // 点击后被选中，播放动画
            mGenderManSelect?.playAnimation()
            // 性别配图
            mUserInfoEditViewModel?.statusCode?.setValue(R.drawable.whale_user_head_image_man)
            // 埋点
            val properties = HashMap<String, Any>()
            properties.put("user_id", UserManager.getInstance().userId)
            properties.put("gender", "male")
            UtTrackHelper.commitTrack("信息完善页", "点击性别", properties)
        }

        // Mirror of the male handler for gender 2; here statusCode is set before the views switch.
        mGenderWomanUnSelect?.clickWithTrigger {
            mUserInfoEditViewModel?.statusCode?.setValue(R.drawable.whale_user_head_image_woman)
            mUserInfoEditViewModel?.editingUser?.gender = 2
            // 选中不带动画的中间状态
            mGenderManSelect?.setVisibility(View.GONE)
            // 未选中状态
            mGenderWomanUnSelect?.setVisibility(View.GONE)
            mGenderWomanSelect?.setVisibility(View.VISIBLE)
            mGenderManUnSelect?.setVisibility(View.VISIBLE)
            // 播放动画
            mGenderWomanSelect?.playAnimation()
            mGenderManUnSelect?.playAnimation()
            // 埋点
            val properties = HashMap<String, Any>()
            properties["user_id"] = UserManager.getInstance().userId
            properties["gender"] = "female"
            UtTrackHelper.commitTrack("信息完善页", "点击性别", properties)
        }

        // Clearing the text fires onTextChanged, which disables the start button because the field
        // is then empty.
        clearUserName?.clickWithTrigger {
            userNameInput?.setText("")
            UtTrackHelper.commitTrack("信息完善页", "点击清除昵称", getTrackProperties())
        }
        userNameInput?.addTextChangedListener(object : TextWatcher {
            // Enables the start button only when the trimmed text is non-empty; for example, "   "
            // trims to empty and keeps it disabled. The button is looked up through the fragment's
            // view on every change, so that view must exist.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输出框去除空格回车
                val nikeNameStr = s.toString().trim()

                val startBtn: Button =
                    view!!.findViewById(com.sl.whale.AppIds.ViewIds.mStartWhaleButton)
                startBtn.isEnabled = !TextUtils.isEmpty(nikeNameStr)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // The listeners are attached once here; start() only starts the animators.
        mAnimatorIn.addUpdateListener(mAnimatorListener)
        mAnimatorInMove.addUpdateListener(mAnimatorMoveListener)

        // 点击开始按钮
        view!!.findViewById<Button>(com.sl.whale.AppIds.ViewIds.mStartWhaleButton).clickWithTrigger {
            // 埋点
            val properties = HashMap<String, Any>()
            properties["user_id"] = UserManager.getInstance().userId

            val editUserName: String? = mUserInfoEditViewModel?.editingUser?.name
            val currentUserName: String? = UserManager.getInstance().nickName

            // is_different is 1 when editingUser's name equals the stored nickname and 0
            // otherwise. The comparison runs before refreshData copies the input, so it uses the
            // previous editingUser name.
            properties["is_different"] = if (editUserName == currentUserName) {
                1
            } else {
                0
            }

            UtTrackHelper.commitTrack("信息完善页", "点击下一步", properties)

            // 提交个人信息
            refreshData()
            mUserInfoEditViewModel?.saveProfile(null, false)

            // No result of saveProfile is checked before navigating. The home jump is skipped when
            // the host is not a RegisterOrLoginActivity, but the phone-binding navigation still
            // runs.
            val activity = this.activity as? RegisterOrLoginActivity
            activity?.jumpToHome(true)
            BindPhoneNavigator.navigateToBind("三方登录页")
        }


    }

    /**
     * Applies the same 0-to-1 value as alpha to editPanel and the avatar layout; the avatar layout
     * is looked up through view!! on every frame.
     */
    private val mAnimatorListener = ValueAnimator.AnimatorUpdateListener { animation ->
        editPanel?.alpha = animation.animatedValue as Float
        view!!.findViewById<FrameLayout>(com.sl.whale.AppIds.ViewIds.userAvatarLayout)?.alpha =
            animation.animatedValue as Float
    }

    private val mAnimatorMoveListener =
        ValueAnimator.AnimatorUpdateListener { animation ->
            val fl = editPanel?.layoutParams
            // Only MarginLayoutParams can take a top margin. For example, an animated value of
            // -10dp gives 276dp - 10dp = 266dp, and reassigning layoutParams requests a new layout
            // pass.
            if (fl is ViewGroup.MarginLayoutParams) {
                fl.topMargin = mEditContentTopMargin + animation.animatedValue as Int
                editPanel?.layoutParams = fl
            }

        }

    /**
     * Called by the host with the activity's result. Anything but RESULT_OK is ignored, and so is
     * any request code other than the three handled below.
     */
    fun handlerActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Resolves the returned URI to a file path. An empty path is dropped silently, a
                // non-picture shows a toast and is reported through trackError, and a picture is
                // cropped to a 96dp square.
                100 -> {
                    val uri = data?.data
                    val filePath = FilePathUtil.getFilePath(activity, uri)
                    if (!TextUtils.isEmpty(filePath)) {
                        if (CommonUtils.isPicture(filePath)) {
                            // The cast fails if the host activity is not a WhaleUiActivity.
                            AvatarPicker.crop(
                                activity as WhaleUiActivity
                                , File(filePath),
                                DensityUtil.dpToPx(96F),
                                DensityUtil.dpToPx(96F)
                            )

                        } else {
                            com.selvanix.music.util.ToastUtil.showToast("头像暂不支持此格式，推荐使用JPG、PNG格式图片")
                            trackError(filePath)
                        }
                    }
                }

                200 -> {
                    // Starts cropping with a null file at the same 96dp size.
                    AvatarPicker.crop(
                        activity as WhaleUiActivity,
                        null,
                        DensityUtil.dpToPx(96F),
                        DensityUtil.dpToPx(96F)
                    )
                }

                // Reads the file AvatarPicker holds for the capture. If it is missing, a toast is
                // shown; otherwise its URI is pushed onto toastMessage and the path is uploaded as
                // the head image.
                300 -> {
                    val file = AvatarPicker.getCaptureFile()
                    if (file == null || file.absolutePath == null) {
                        com.selvanix.music.util.ToastUtil.showToast(
                            ContextUtil.getContext(),
                            "无法剪裁图片", 0
                        )
                    } else {
                        mUserInfoEditViewModel?.toastMessage?.setValue(ImageLoaderFacade.fileUri(file.absolutePath))
                        mUserInfoEditViewModel?.uploadHeadImage(file.absolutePath, null)
                    }
                }


                else -> {

                }

            }
        }

    }

    /**
     * Reports a failed image choice with the path as the reason and the current activity's class
     * name as the page, falling back to a fixed label when no activity is current.
     */
    fun trackError(filePath: String) {
        val properties = HashMap<String, Any>()
        properties["module"] = "图片选择失败"
        properties["reason"] = filePath
        val pageName = AppManager.getInstance().currentActivity?.localClassName ?: "未知页面"

        UtTrackHelper.sendEvent("19999", pageName, "", properties, "")
    }

    private class StateObserver(fragment: UserInfoEditFragment) : Observer<Int> {

        var fragment: UserInfoEditFragment = fragment

        override fun onChanged(t: Int?) {
            handleState(t)
        }

        fun handleState(integer: Int?) {
            // Only status 2 is acted on; null and other values are ignored. The snapshot replaces
            // editingUser so edits start from the stored user. The gender sync is posted to the
            // main handler, so it runs in a later message after this callback returns.
            if (integer == 2) {
                fragment.mUserInfoEditViewModel?.let {
                    it.editingUser = it.createUserSnapshot()
                }
                // setText fires onTextChanged, which sets the start button from the stored name.
                fragment.userNameInput?.setText(UserManager.getInstance().user.name)
                ProcessUtil.mainHandler.post(GenderSyncTask(this))

            }
        }

        private class GenderSyncTask(
            stateObserver: StateObserver
        ) : Runnable {
            private var stateObserver: StateObserver = stateObserver

            /**
             * Pushes the stored avatar URL onto toastMessage when it is non-empty, then applies
             * the stored gender to the view model and the views.
             */
            override fun run() {
                val userInfoEditFragment = stateObserver.fragment
                val mViewModel = userInfoEditFragment.mUserInfoEditViewModel
                if (!TextUtils.isEmpty(UserManager.getInstance().avatarUrl)) {
                    mViewModel?.toastMessage?.setValue(UserManager.getInstance().avatarUrl)
                }
                // Only gender 1 selects male; any other value, unset included, takes the female
                // branch.
                if (UserManager.getInstance().user.gender == 1) {
                    mViewModel?.statusCode?.setValue(R.drawable.whale_user_head_image_man)
                    mViewModel?.editingUser?.gender = 1
                    userInfoEditFragment.mGenderManSelect?.setVisibility(View.VISIBLE)
                    userInfoEditFragment.mGenderWomanUnSelect?.setVisibility(View.VISIBLE)
                    userInfoEditFragment.mGenderWomanSelect?.setVisibility(View.GONE)
                    userInfoEditFragment.mGenderManUnSelect?.setVisibility(View.GONE)
                    userInfoEditFragment.mGenderWomanUnSelect?.playAnimation()
                    userInfoEditFragment.mGenderManSelect?.playAnimation()

                } else {
                    // 默认选中女
                    mViewModel?.statusCode?.setValue(R.drawable.whale_user_head_image_woman)
                    mViewModel?.editingUser?.gender = 2
                    userInfoEditFragment.mGenderManSelect?.setVisibility(View.GONE)
                    userInfoEditFragment.mGenderWomanUnSelect?.setVisibility(View.GONE)
                    userInfoEditFragment.mGenderWomanSelect?.setVisibility(View.VISIBLE)
                    userInfoEditFragment.mGenderManUnSelect?.setVisibility(View.VISIBLE)
                    userInfoEditFragment.mGenderWomanSelect?.playAnimation()
                }
            }


        }
    }
    /**
     * Copies the trimmed input text into editingUser.name. It does nothing when there is no
     * editingUser, and it writes an empty string when the input view is missing.
     */
    private fun refreshData() {
        mUserInfoEditViewModel?.run {
            val editUser = editingUser
            if (editUser != null) {
                val name = userNameInput?.text?.toString()?.trim() ?: ""
                editUser.name = name
            }
        }
    }

    /**
     * Builds the shared track payload, which holds only user_id.
     */
    private fun getTrackProperties(): java.util.HashMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties.put("user_id", UserManager.getInstance().userId)
        return properties
    }
}
