/*
 * Concrete one-click binding proxy. Its init sets debug mode from DebugUtil and stores the
 * environment check in initResult. It then builds the auth page's appearance: hidden logo, bind
 * title and button texts, offsets, privacy text, hidden checkbox, transparent nav bar and portrait
 * orientation. It also adds a custom hint view at the bottom of the page. This configuration is
 * applied once per instance, before requestLoginToken can be called on it. Parsed token results
 * other than the page-shown event are forwarded to modelCallback.
 */
package com.sl.whale.module.bindphone.util

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.login.model.resp.OperatorTokenModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil

class OneClickBindProxy() : AbsOneClickProxy() {
    /**
     * 返回Model
     */
    var modelCallback: ((operatorTokenModel: OperatorTokenModel?) -> Unit)? = null

    init {
        /**
         * 授权页界面配置
         */
        mAuthHelper.setDebugMode(DebugUtil.isDebug())

        // Feeds the "cellular" field that the base class tracks on failures.
        initResult = mAuthHelper.checkAuthEnvEnable()
        val authUIConfig = AuthUIConfig.Builder()
            .setLogoHidden(true)

            .setSloganTextColor(Color.parseColor("#1B1D48"))
            .setSloganTextSize(22)
            .setSloganOffsetY(70)
            .setSloganText("绑定手机号")

            .setLogBtnText("一键绑定")
            .setNumberColor(Color.parseColor("#1B1D48"))
            .setNumFieldOffsetY(130)
            .setLogBtnOffsetY(210)
            .setLogBtnHeight(56)
            .setLogBtnTextSize(18)
            .setLogBtnMarginLeftAndRight(40)
            .setLogBtnBackgroundPath("whale_selector_login_button_bg_new_img")

            .setSwitchOffsetY(380)
            .setSwitchAccTextSize(18)
            .setSwitchAccText("其它号码绑定")
            .setSwitchAccTextColor(Color.parseColor("#7F1B1D48"))

            .setPrivacyBefore("依据国家有关法律法规，内容发布需绑定手机并同意")

            .setPrivacyMargin(50)
            .setPrivacyTextSize(12)
            .setPrivacyOffsetY(285)

            .setCheckboxHidden(true)

            .setNavColor(Color.TRANSPARENT)
            .setNavText("")
            .setNavReturnImgPath("bind_phone_close_btn")
            .setNavReturnImgHeight(48)
            .setNavReturnImgWidth(27)
                .setStatusBarColor(Color.WHITE)
            .setLightColor(true)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .create()

        mAuthHelper.setAuthUIConfig(authUIConfig);
        // Inflated with no parent, so layout params are set by hand below.
        val container = View.inflate(ContextUtil.getContext(), R.layout.whale_layout_one_click_bind_hint, null);
        val linearParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The hint is centred horizontally and sits at the bottom of the page, 20dp above the
        // edge.
        linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        linearParams.bottomMargin = 20.dpToPx()
        container.layoutParams = linearParams


        // Registers the hint view with the SDK under the key "my_tv", so it appears on the auth
        // page.
        mAuthHelper.addAuthRegistViewConfig(
            "my_tv",
            AuthRegisterViewConfig.Builder()
                .setView(container)
                .setRootViewId(0)
                .build()
        )
    }


    /**
     * The model is never null here, though modelCallback accepts null.
     */
    override fun onTokenReceived(model: OperatorTokenModel) {
        modelCallback?.invoke(model)
    }
}
