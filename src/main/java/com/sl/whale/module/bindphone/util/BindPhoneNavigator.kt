/*
 * Routes users into phone binding and shows the related dialogs. navigateToBind checks
 * isPhoneBound, which means logged in with bind_phone equal to 1. If the user is bound, the given
 * callback runs at once. Otherwise the callback is stored in pendingCallback and either the
 * third-party choice page or the bind-phone page is opened. runPendingCallback later runs the
 * stored callback on the main handler and clears it. showBindPhoneDialog tracks exposure and
 * clicks and leads into navigateToBind. Only one pending callback is held, so a later unbound
 * navigateToBind replaces an earlier one.
 */
package com.sl.whale.module.bindphone.util

import android.content.Context
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.HandlerUtil

/**
 * 绑定手机号导航工具类
 */
object BindPhoneNavigator {

    /**
     * Single slot, overwritten by each navigateToBind for an unbound user, including with null.
     */
    private var pendingCallback: (() -> Unit)? = null

    fun runPendingCallback() {
        // When nothing is pending, nothing is posted.
        if (pendingCallback != null) {
            HandlerUtil.mainHandler.post {
                pendingCallback?.invoke()
                // Cleared after invoking, so a second runPendingCallback does not repeat the same
                // callback.
                pendingCallback = null
            }
        }
    }


    fun showBindPhoneDialog(
        context: Context,
        buttonRes: Int,
        from: String,
        listener: CommonNavigationDialog.NavigationClickListener? = null,
        callback: (() -> Unit)? = null
    ) {
        // Exposure and both click tracks carry the same block_refer value, from.
        UtTrackHelper.commitClickTrack("绑定手机弹窗页", "页面曝光", mapOf("block_refer" to from))
        CommonNavigationDialog.NavigationDialogBuilder(context)
            .setImageLayout(R.drawable.bind_phone_tips_image, 268.dpToPx(), 192.dpToPx())
            .setSkinImageRes(R.drawable.whale_bind_phone_before_skin)
            .setButtonRes(buttonRes)
            .setTipsRes(
                R.string.whale_bind_phone_dialog_tips_text,
                R.string.whale_bind_phone_dialog_barrage_tips_text,
                R.color.whale_phone_bind_tips_color_left,
                R.color.whale_phone_bind_tips_color_right
            )
            .setTitleRes(R.string.whale_bind_phone_button_text)
            .setClickListener(object : CommonNavigationDialog.NavigationClickListener {
                override fun onCloseClick() {
                    UtTrackHelper.commitTrack("绑定手机弹窗页", "点击关闭", mapOf("block_refer" to from))
                    listener?.onCloseClick()
                }

                override fun onNavigationClick() {
                    UtTrackHelper.commitTrack("绑定手机弹窗页", "点击验证", mapOf("block_refer" to from))
                    listener?.onNavigationClick()
                    // Tracks the click and notifies the caller's listener, then runs the normal
                    // bind flow via the third-party choice page; an already-bound user gets the
                    // callback at once.
                    navigateToBind(from, true, callback)
                }
            })
            .build()
            .show()

    }

    fun showSkinSuccessDialog(
        context: Context,
        from: String,
        listener: CommonNavigationDialog.NavigationClickListener? = null
    ) {
        // Exposure track includes the user's current bind_phone value; the listener is passed
        // straight to the dialog, so clicks are not tracked here.
        UtTrackHelper.commitClickTrack("绑定皮肤弹窗", "页面曝光", mapOf("type" to 2, "is_bound" to UserManager.instance.getUserInfo().bind_phone, "block_refer" to from))
        CommonNavigationDialog.NavigationDialogBuilder(context)
            .setImageLayout(R.drawable.whale_bind_phone_succss_bkg, 188.dpToPx(), 130.dpToPx(), 18.dpToPx(), 13.dpToPx())
            .setSkinImageRes(R.drawable.whale_bind_phone_skin_after)
            .setButtonRes(R.string.whale_bind_phone_title_text_success)
            .setTipsRes(
                R.string.whale_get_skin_tips_success_left,
                R.string.whale_get_skin_tips_success_right,
                R.color.whale_phone_bind_tips_color_left,
                R.color.whale_phone_bind_tips_color_left
            )
            .setTitleRes(R.string.whale_get_skin_button_text_success)
            .setClickListener(listener)
            .build()
            .show()

    }

    /**
     * 导航到绑定判断页面或直接到绑定手机号页面
     * @param from 来源参数
     * @param toThirdBindChoice 是否跳转到第三方绑定选择页面，默认为true
     * @param callback 绑定手机号成功后的回调函数，默认为null
     */
    fun navigateToBind(
        from: String,
        toThirdBindChoice: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        // 判断是否绑定手机号
        if (isPhoneBound()) { // 已绑定，执行回调
            // Runs synchronously on the caller's thread and opens no page.
            callback?.invoke()
        } else { // 未绑定，跳转到绑定页面
            // Kept until runPendingCallback runs it.
            pendingCallback = callback

            if (toThirdBindChoice) {
                navigateToThirdBindChoice(from)
            } else {
                navigateToBindPhone(from)
            }

        }
    }

    /**
     * 导航到三方绑定选择页面
     * @param from 来源参数
     */
    fun navigateToThirdBindChoice(from: String) {
        // Opens the route with from as a parameter and slides the page in from the bottom.
        Navigator.open("expectopatronum://third_bind_choice")
            .addParam("from", from)
            .setAnim(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
            .go()
    }

    /**
     * 导航到绑定手机号页面
     * @param from 来源参数
     */
    fun navigateToBindPhone(from: String) {
        Navigator.open("expectopatronum://bind_phone")
            .addParam("from", from)
            .setAnim(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
            .go()
    }

    /**
     * 判断用户是否已绑定手机号
     * @return 如果已绑定手机号返回true，否则返回false
     */
    fun isPhoneBound(): Boolean {
        // 如果未登录，可以认为未绑定手机号
        if (!LoginManager.instance.isLoggedIn()) {
            // Logged-out users count as unbound, so navigateToBind opens a bind page for them.
            return false
        }

        // 获取用户信息并判断是否绑定手机号
        val userInfo = UserManager.instance.getUserInfo()
        // Only exactly 1 counts as bound; 0 or any other value returns false.
        return userInfo.bind_phone == 1
    }


    /**
     * 导航到绑定手机号页面
     * @param from 来源参数
     * @param change 是否是更换手机号，默认为false
     */
    fun navigateToBindPhoneWithChange(from: String, change: Boolean = false) {
        // Unlike navigateToBindPhone, this passes the change flag, sets no animation and leaves
        // pendingCallback untouched.
        Navigator.open("expectopatronum://bind_phone")
            .addParam("from", from)
            .addParam("change", change)
            .go()
    }
}
