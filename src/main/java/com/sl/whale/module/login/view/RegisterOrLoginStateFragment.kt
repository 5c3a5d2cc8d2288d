/*
 * Moves and cross-fades the login screen's avatar in response to a shared login-state LiveData,
 * then either goes on to the profile-edit step or sends the user home. Each observed state from 1
 * to 4 starts ValueAnimators whose values become the top margin of two stacked avatar views. The
 * end listeners chain one animator into the next, depending on the state current at that moment.
 * Avatar pictures come either from bundled drawables chosen by gender or from remote images that
 * are downloaded, saved as a temporary PNG and shown from that file.
 */
package com.sl.whale.module.login.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.BitmapSubscriber
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempNoMediaFileManager
import com.sl.whale.module.common.view.widget.CircleImageView
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.util.AvatarPicker
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.ProfileEditViewModel
import com.selvanix.music.image.ImageCachePolicyEnum
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ProcessUtil
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * Views are looked up by id through view!! each time, so every helper assumes the content view
 * exists when it runs.
 */
class RegisterOrLoginStateFragment : WhaleUiBaseFragment() {
    /**
     * Scoped to the activity, so its LiveData is shared with the activity and its other fragments;
     * it resolves to null when no activity is attached at first use.
     */
    private val mUserInfoEditViewModel by lazy {
        activity?.let {
            ViewModelProviders.of(it)[ProfileEditViewModel::class.java]
        }
    }

    /**
     * Activity-scoped holder of loginState, the value that the state observer and the animator end
     * listeners branch on.
     */
    private val mRegisterOrLoginViewModel by lazy {
        activity?.let {
            ViewModelProviders.of(it)[RegisterOrLoginViewModel::class.java]
        }
    }

    /**
     * 96dp square options, used only when showing the bundled gender avatars.
     */
    private val config: ImageOptions = ImageOptions.Builder(DensityUtil.dpToPx(96f), DensityUtil.dpToPx(96f)).build()

    /**
     * Moves the avatar margin from 56dp to 232dp and is started on state 1.
     */
    private val mLoginStartAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(ITEM_START_VALUE, ITEM_END_VALUE).setDuration(ANIMATOR_STATE_DURATION_FULL)
    }

    /**
     * Moves the avatar margin from 232dp to 102dp, the position used while the edit form is shown.
     */
    private val mShowEditInfoAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(ITEM_END_VALUE, ITEM_END_INFO_EDIT_VALUE)
                .setDuration(ANIMATOR_STATE_DURATION_FULL)
    }

    /**
     * Runs from 1 to 0 and drives only the cross-fade listener, not the margin; it gets no
     * interpolator, so it keeps the animator default.
     */
    private val mShowSwitchEditInfoAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f)
                .setDuration(ANIMATOR_STATE_DURATION_FULL)
    }

    private val mHideEditInfoAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(ITEM_END_INFO_EDIT_VALUE, ITEM_END_VALUE)
                .setDuration(ANIMATOR_STATE_DURATION_FULL)
    }

    /**
     * Moves the margin back from 232dp to 56dp on state 3, either directly or after the start
     * animation ends.
     */
    private val mLoginFinishAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(ITEM_END_VALUE, ITEM_START_VALUE)
                .setDuration(ANIMATOR_STATE_DURATION_FULL)
    }

    /**
     * Interpolators and the switcher factory must be set before the first setText, because the
     * switcher needs factory-made children. Listeners and observers are attached last, before any
     * state can be delivered.
     */
    override fun onContentViewCreated(contentView: View?) {
        mLoginStartAnimator.interpolator = AccelerateDecelerateInterpolator()
        mShowEditInfoAnimator.interpolator = AccelerateDecelerateInterpolator()
        mHideEditInfoAnimator.interpolator = AccelerateDecelerateInterpolator()
        mLoginFinishAnimator.interpolator = AccelerateDecelerateInterpolator()

        activity?.let { act ->
            view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
                setInAnimation(act, R.anim.whale_login_state_text_in)
            }

            view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
                setOutAnimation(act, R.anim.whale_login_state_text_out)
            }

            // The switcher calls this factory once for each of its two child views, so both texts
            // share this style; the dp-to-px result is assigned as the text size value.
            view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
                setFactory {
                    val textView = TextView(act)
                    textView.layoutParams = FrameLayout.LayoutParams(DensityUtil.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    textView.gravity = Gravity.CENTER
                    textView.setTextColor(Color.parseColor("#1B1D48"))
                    textView.textSize = DensityUtil.dpToPx(11f).toFloat()
                    textView
                }
            }
        }

        view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
            setText(getString(R.string.whale_login_state))
        }

        initAnimatorListener()
        initObserver()
        // Tapping the avatar records a tracking event carrying the user id, then opens the avatar
        // picker.
        view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar).click {
            UtTrackHelper.commitTrack("信息完善页", "点击头像", getTrackProperties())
            AvatarPicker.pickAvatar(activity, null, 1)
        }
    }

    private fun initAnimatorListener() {
        // All four margin animators share one update path, so the two avatar views always sit at
        // the same top margin.
        mLoginStartAnimator.addUpdateListener {
            resetHeadMarginTop(it.animatedValue as Float)
        }
        mLoginFinishAnimator.addUpdateListener {
            resetHeadMarginTop(it.animatedValue as Float)
        }
        mShowEditInfoAnimator.addUpdateListener {
            resetHeadMarginTop(it.animatedValue as Float)
        }
        mHideEditInfoAnimator.addUpdateListener {
            resetHeadMarginTop(it.animatedValue as Float)
        }
        // Cross-fades the remote avatar and the default avatar image
        mShowSwitchEditInfoAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            // With no avatar path, the remote view fades out as the value falls from 1 to 0 while
            // the default image fades in. With a path the roles swap, so the remote avatar ends
            // fully visible.
            if (TextUtils.isEmpty(UserManager.instance().avatarPath)) {
                view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar)?.alpha = value
                view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage)?.alpha = 1 - value
            } else {
                view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar)?.alpha = 1 - value
                view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage)?.alpha = value
            }
        }
        // Covers a state 3 that arrives while this animation is running: the state observer skips
        // state 3 in that case, so the return animation starts here once the drop-in ends.
        mLoginStartAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if ((mRegisterOrLoginViewModel?.loginState?.value == 3) && !mLoginFinishAnimator.isRunning) {
                    FunHeadEffects.FunHeadViewHelper.stopCircWakeAnimation()
                    mLoginFinishAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                (activity as? RegisterOrLoginActivity)?.commonViewModel
            }
        })
        mLoginFinishAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // State 2 moves on to the edit layout. mShowEditInfoAnimator starts at 232dp, so
                // the margin jumps from 56dp to 232dp before rising to 102dp.
                if (mRegisterOrLoginViewModel?.loginState?.value == 2) {
                    mShowEditInfoAnimator.start()
                } else {
                    (activity as? RegisterOrLoginActivity)?.fastClickInterrupt
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        mShowEditInfoAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                (activity as? RegisterOrLoginActivity)?.showUserInfoEditView()
                // The edit form appears once the avatar reaches the edit position. With no stored
                // avatar path, the remote view gets the man picture for gender 1 and the woman
                // picture for any other value; otherwise the default image is hidden.
                if (TextUtils.isEmpty(UserManager.instance().avatarPath)) {
                    if (UserManager.instance().gender == 1) {
                        ImageLoaderFacade.display(view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar), ImageLoaderFacade.resourceUri(R.drawable.whale_user_head_image_man), config)
                    } else {
                        ImageLoaderFacade.display(view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar), ImageLoaderFacade.resourceUri(R.drawable.whale_user_head_image_woman), config)
                    }
                } else {
                    view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage)?.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    // Applies the same top margin to both avatar views
    private fun resetHeadMarginTop(f: Float) {
        // Both views must be present before either is changed, so a layout missing one of them
        // leaves both margins as they were.
        if ((view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage) != null)
                && (view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar) != null)
        ) {
            // The animated pixel value is rounded, so a midway value of 400.6 gives a 401px
            // margin.
            val top = f.roundToInt()
            var layoutParams = view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage).layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = top
                // Reassigning the params object is what requests a new layout; changing topMargin
                // alone would not.
                view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage).layoutParams = layoutParams
            }

            layoutParams = view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar).layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = top
                view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar).layoutParams = layoutParams
            }
        }
    }

    /**
     * New users see the welcome text. After 600ms the avatar rises to the edit position, the
     * avatars cross-fade and the status text is hidden.
     */
    private fun loginNewUser() {
        view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
            setText(getString(R.string.whale_login_welcome_new))
        }
        // The delayed runnable uses view!! when it fires, so it relies on the fragment view still
        // existing 600ms later.
        ProcessUtil.mainHandler.postDelayed({
            mShowEditInfoAnimator.start()
            mShowSwitchEditInfoAnimator.start()
            view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
                visibility = View.INVISIBLE
            }
        }, 600L)
    }

    /**
     * Returning users see the welcome text and their stored avatar is reloaded; after 1000ms the
     * activity is asked to open the home screen.
     */
    private fun loginOldUserLogin() {
        view!!.findViewById<TextSwitcher>(AppIds.id.textState)?.apply {
            setText(getString(R.string.whale_login_welcome_old))
        }
        setUserAvatar(UserManager.instance().avatarPath)
        ProcessUtil.mainHandler.postDelayed({
            (activity as? RegisterOrLoginActivity)?.jumpToHome()
        }, 1000L)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false, so the returned view is not added to viewGroup here.
        return inflater!!.inflate(R.layout.whale_fragment_register_or_login_state, viewGroup, false)
    }

    fun initObserver() {
        // Observed with this fragment as lifecycle owner, so updates stop once it is destroyed.
        mRegisterOrLoginViewModel?.loginState?.observe(this, Observer<Int> {
            when (it) {
                1 -> {
                    // The isRunning check keeps a repeated state 1 from restarting the drop-in
                    // partway through.
                    if (!mLoginStartAnimator.isRunning) {
                        FunHeadEffects.FunHeadViewHelper.stopCircWakeAnimation()
                        mLoginStartAnimator.start()
                    }
                }
                2 -> {
                    // A newRegister value of 1 selects the new-user flow; any other value takes
                    // the returning-user path.
                    if (UserManager.instance().userInfo.newRegister == 1) {
                        loginNewUser()
                    } else {
                        loginOldUserLogin()
                    }
                }
                3 -> {
                    // If the drop-in is still running, state 3 is left to mLoginStartAnimator's
                    // end listener.
                    if (!mLoginStartAnimator.isRunning) {
                        FunHeadEffects.FunHeadViewHelper.stopCircWakeAnimation()
                        mLoginFinishAnimator.start()
                    }
                }
                4 -> {
                    (activity as? RegisterOrLoginActivity)?.commonViewModel
                    if (UserManager.instance().userInfo.newRegister == 1) {
                        // State 4 skips the drop-in by placing the avatar straight at 232dp, then
                        // runs the same flows as state 2.
                        resetHeadMarginTop(ITEM_END_VALUE)
                        loginNewUser()
                    } else {
                        resetHeadMarginTop(ITEM_END_VALUE)
                        loginOldUserLogin()
                    }
                }
            }
        })

        mUserInfoEditViewModel?.toastMessage?.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                it?.apply {
                    // A non-empty value is passed to setUserAvatar as the image location, after
                    // the remote avatar is made fully visible and the default image hidden; null
                    // or empty values are ignored.
                    if (this.isNotEmpty()) {
                        view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar).alpha = 1f
                        view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage).alpha = 0f
                        setUserAvatar(it)
                    }
                }
            }
        })

        mUserInfoEditViewModel?.statusCode?.observe(this, object : Observer<Int> {
            override fun onChanged(it: Int?) {
                it?.apply {
                    // The Int is used as a drawable resource id for the default image.
                    view!!.findViewById<CircleImageView>(AppIds.id.userAvatarDefaultImage).setImageResource(this)
                }
            }
        })
    }

    /**
     * Fetches the image instead of displaying it directly, so AvatarBitmapSubscriber can save the
     * bitmap before it is shown.
     */
    private fun setUserAvatar(url: String?) {
        val options = ImageOptions()
        // Asks the loader to prefer skipping cached copies for this fetch.
        options.setCachePolicy(ImageCachePolicyEnum.PreferIgnoreCache)
        ImageLoaderFacade.fetchDataSource(url, options, AvatarBitmapSubscriber(options))
    }

    /**
     * Tracking payload holding only the user's passport under user_id.
     */
    private fun getTrackProperties(): HashMap<String, Any> {
        val assembleTypeProperty = HashMap<String, Any>()
        assembleTypeProperty["user_id"] = UserManager.instance().passport
        return assembleTypeProperty
    }


    /**
     * The pixel values are computed once when the class loads, from the density DensityUtil
     * reports at that time.
     */
    companion object {
        const val ANIMATOR_STATE_DURATION_FULL = 280L
        val ITEM_START_VALUE = DensityUtil.dpToPx(56f).toFloat()
        val ITEM_END_INFO_EDIT_VALUE = DensityUtil.dpToPx(102f).toFloat()
        val ITEM_END_VALUE = DensityUtil.dpToPx(232f).toFloat()
    }



    /**
     * Receives the downloaded bitmap; failures are dropped, leaving the avatar view as it was.
     */
    private inner class AvatarBitmapSubscriber(private val options: ImageOptions) : BitmapSubscriber() {
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}

        override fun onNewResultImpl(bitmap: Bitmap?) {
            // Posting to the avatar view moves the save into that view's message queue; if the
            // view is not found, the safe call skips it and nothing is saved.
            view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar)?.post(AvatarSaveTask(bitmap))
        }

        // Saves the loaded avatar as a PNG file and shows it from there
        private inner class AvatarSaveTask(private val bitmap: Bitmap?) : Runnable {
            override fun run() {
                try {
                    // Skips the work when the bitmap is null or the fragment is no longer attached
                    // to a context.
                    if (bitmap != null &&
                            context != null &&
                            isAdded
                    ) {
                        // Android ignores the quality value of 100 for PNG, because PNG is
                        // lossless.
                        val btCacheFile = BitmapUtil.compressBitmapToFile(bitmap, WhaleTempNoMediaFileManager.instance.getFilePath("third_login_avatar", WhaleFileType.FILE_TYPE_PNG), 100, Bitmap.CompressFormat.PNG)
                        // Only a non-empty path is displayed, through a file URI with the options
                        // used for the fetch; any exception from compressing or displaying is
                        // swallowed.
                        if (btCacheFile != null && btCacheFile.length > 0) {
                            ImageLoaderFacade.display(view!!.findViewById<RemoteImageView>(AppIds.id.userAvatar), "file://$btCacheFile", options)
                        }
                    }
                } catch (e: Exception) {
                }

            }

        }
    }
}
