/*
 * Shows a centered dialog that the user cannot cancel. It has a title, a two-part colored tips
 * line, an image of configurable size, an optional skin image, a close view and an action button,
 * and is put together by NavigationDialogBuilder. The constructor sets up the window, inflates the
 * layout, caches the child views and binds the click handlers, in that order. build() then passes
 * the builder's stored values into the public setters. The close view and the action button both
 * call the shared NavigationClickListener, which is read at click time, and then dismiss the
 * dialog.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx

/**
 * 通用导航Dialog
 */
class CommonNavigationDialog internal constructor(context: Context) : AppCompatDialog(context) {

    /**
     * Filled in by initViews; nullable because findViewById returns null when an id is not in the
     * inflated layout, so every use goes through ?.
     */
    private var titleView: TextView? = null
    private var closeView: View? = null
    private var skinImageView: ImageView? = null
    private var imageView: ImageView? = null
    private var tipsView: TextView? = null
    private var buttonView: TextView? = null
    private var clickListener: NavigationClickListener? = null

    /**
     * initWindow must run before setContentView, because window features can only be requested
     * before content is set. initViews must run before bindClickListeners, because the listeners
     * are attached to the cached views.
     */
    init {
        initWindow()
        setContentView(R.layout.whale_common_navigation_dialog)
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        closeView = findViewById(R.id.nav_dialog_close)

        imageView = findViewById(R.id.nav_dialog_img)

        tipsView = findViewById(R.id.nav_dialog_tips)

        buttonView = findViewById(R.id.nav_dialog_button)

        titleView = findViewById(R.id.nav_dialog_title)

        skinImageView = findViewById(R.id.nav_dialog_skin_img)
    }

    /**
     * clickListener is read when the click happens, so a listener set after construction, as
     * build() does, is still reached.
     */
    private fun bindClickListeners() {
        closeView?.setOnClickListener {
            clickListener?.onCloseClick()
            dismiss()
        }

        buttonView?.setOnClickListener {
            clickListener?.onNavigationClick()
            dismiss()
        }
    }


    fun setTitleText(titleText: CharSequence?) {
        titleView?.text = titleText
    }

    /**
     * Builds one string from both parts and colors each part separately; a null or empty part gets
     * no span.
     */
    fun setTipsText(tipsTextRes: CharSequence?, tipsSecondTextRes: CharSequence?, @ColorRes tipsColorRes: Int, @ColorRes tipsSecondColorRes: Int) {
        // Two spaces separate the parts, and a null first part becomes empty. For a null first
        // part and "Go", the text is "  Go", and the second span covers 0..4.
        val tipsSpannableSting = SpannableString("${tipsTextRes ?: ""}  $tipsSecondTextRes")
        tipsTextRes?.apply {
            if (this.isNotEmpty()) {
                tipsSpannableSting.setSpan(
                        ForegroundColorSpan(context.resources.getColor(tipsColorRes)),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

        }
        tipsSecondTextRes?.apply {
            if (this.isNotEmpty()) {
                // Starts where the first text ends, so the separating spaces take the second
                // color. For "Hi" and "Go", the text "Hi  Go" gets the first color on 0..2 and the
                // second on 2..6.
                tipsSpannableSting.setSpan(
                        ForegroundColorSpan(context.resources.getColor(tipsSecondColorRes)),
                        tipsTextRes?.length ?: 0,
                        tipsSpannableSting.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        tipsView?.apply {
            text = tipsSpannableSting
        }
    }

    /**
     * A null imageRes keeps the layout's image, but size and margins are still applied; the
     * existing LinearLayout params are changed in place.
     */
    fun setImageLayout(@DrawableRes imageRes: Int?, width: Int, height: Int, topMargin: Int, bottomMargin: Int) {
        imageRes?.let {
            imageView?.setImageResource(it)
        }
        (imageView?.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = width
            this.height = height
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
        }
    }

    fun setSkinImage(@DrawableRes imageRes: Int?){
        imageRes?.let {
            skinImageView?.setImageResource(it)
        }
    }

    /**
     * Replaces the button handler set in bindClickListeners with one that does the same: notify,
     * then dismiss.
     */
    fun setButtonText(ButtonText: CharSequence?) {
        buttonView?.text = ButtonText
        buttonView?.setOnClickListener {
            clickListener?.onNavigationClick()
            dismiss()
        }
    }

    fun  setClickListener(listener: NavigationClickListener?){
        clickListener = listener
    }

    /**
     * Centers the dialog, uses the whale_tran30_black color as the window background and applies a
     * custom window animation style.
     */
    private fun initWindow() {
        val window = window
        window?.apply {
            val params = window.attributes.apply {
                gravity = Gravity.CENTER
            }
            window.attributes = params
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.whale_tran30_black)))
            setWindowAnimations(R.style.dialog_alpha_anim_style)
        }
    }


    /**
     * Stores values until build(), which applies every field in one pass; nothing is shown until
     * the caller calls show().
     */
    class NavigationDialogBuilder(private val context: Context) {

        private var titleText: CharSequence? = null
        private var tipsText: CharSequence? = null
        private var tipsSecondText: CharSequence? = null
        private var buttonText: CharSequence? = null
        /**
         * Color resource ids, only used when the matching tips text is non-empty.
         */
        private var tipsColor : Int = 0
        private var tipsSecondColor : Int = 0

        private var skinImageRes:Int?=null
        private var imageRes: Int? = null
        private var width: Int = 0
        private var height: Int = 0
        private var topMargin: Int = 0
        private var bottomMargin: Int = 0
        private var clickListener: NavigationClickListener? = null

        /**
         * dpToPx(5) is computed once, when the companion is first initialized, and serves as
         * setImageLayout's default top margin.
         */
        companion object BuilderCompanion {
            private val defaultTopMargin = dpToPx(5)
        }

        fun setTitleRes(@StringRes res: Int): NavigationDialogBuilder {
            titleText = context.getText(res)
            return this
        }

        /**
         * A resource id of 0 skips the lookup and leaves that text null, which is how a caller
         * leaves out one part of the tips.
         */
        fun setTipsRes(@StringRes tipsTextRes: Int, @StringRes tipsSecondTextRes: Int, @ColorRes tipsColorRes: Int, @ColorRes tipsSecondColorRes: Int): NavigationDialogBuilder {
            if (0 != tipsTextRes) tipsText = context.getText(tipsTextRes)
            if (0 != tipsSecondTextRes) tipsSecondText = context.getText(tipsSecondTextRes)
            tipsColor = tipsColorRes
            tipsSecondColor = tipsSecondColorRes
            return this
        }

        fun setButtonRes(@StringRes res: Int): NavigationDialogBuilder {
            if (0 != res) {
                buttonText = context.getText(res)
            }
            return this
        }

        fun setSkinImageRes( @DrawableRes res: Int): NavigationDialogBuilder {
            skinImageRes = res
            return this
        }

        /**
         * width, height and margins go straight into layout params, so they are pixel values;
         * topMargin defaults to 5dp converted to pixels.
         */
        fun setImageLayout(@DrawableRes imageRes: Int, width: Int, height: Int, topMargin: Int = defaultTopMargin, bottomMargin: Int = 0): NavigationDialogBuilder {
            this.imageRes = imageRes
            this.width = width
            this.height = height
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
            return this
        }

        fun setClickListener(listener: NavigationClickListener?): NavigationDialogBuilder {
            clickListener = listener
            return this
        }

        /**
         * setCancelable(false) means the back key does not close the dialog; among its own
         * controls, only the close view and the action button dismiss it.
         */
        fun build(): CommonNavigationDialog {
            val dialog = CommonNavigationDialog(context)
            dialog.setImageLayout(imageRes, width, height, topMargin, bottomMargin)
            dialog.setTipsText(tipsText, tipsSecondText, tipsColor, tipsSecondColor)
            dialog.setButtonText(titleText)
            dialog.setSkinImage(skinImageRes)
            dialog.setTitleText( buttonText)
            dialog.setClickListener(clickListener)
            dialog.setCancelable(false)
            return dialog
        }

    }

    /**
     * onCloseClick fires for the close view and onNavigationClick for the action button; each runs
     * before the dialog dismisses.
     */
    interface NavigationClickListener {
        fun onCloseClick()
        fun onNavigationClick()
    }

}
