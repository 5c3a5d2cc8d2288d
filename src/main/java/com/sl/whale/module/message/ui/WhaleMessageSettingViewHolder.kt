/*
 * Renders one WhaleMessageSettingVO as a row of the settings list. initView inflates the row once
 * and caches its child views and the logo image options. bindData then sets the content and
 * visibility from the item's flags on every bind. A switch tap is forwarded to mISwitchCallBack,
 * which the activity sets when the holder is created. A tap anywhere on the row runs the item's
 * clickAction through RootClickListener.
 */
package com.sl.whale.module.message.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.module.message.model.WhaleMessageSettingVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = WhaleMessageSettingVO::class)
class WhaleMessageSettingViewHolder :ILegoViewHolder {

    private var mChatSettingView: View? = null
    private var mLogo: RemoteImageView? = null
    private var mTitle: TextView? = null
    private var mEnterIcon: ImageView? = null
    private var mSwitch: Switch? = null
    private var mRootView: View? = null
    private var mDivider: View? = null
    /**
     * Stays null until the activity assigns it; while null, switch taps do nothing.
     */
    var mISwitchCallBack: ISwitchCallBack? = null

    /**
     * Shared by every logo load of this holder, so images are requested at 48 x 48 dp.
     */
    private var mImageLoadConfig: ImageOptions? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_message_setting_item, parent, false)
        mRootView = view
        mChatSettingView = view?.findViewById(R.id.whale_message_setting_root)
        mLogo = view?.findViewById(R.id.whale_message_setting_logo)
        mTitle = view?.findViewById(R.id.whale_message_setting_title)
        mEnterIcon = view?.findViewById(R.id.whale_message_setting_enter)
        mSwitch = view?.findViewById(R.id.whale_message_setting_switch)
        mDivider = view?.findViewById(R.id.whale_message_divider)

        mImageLoadConfig = ImageOptions()
        mImageLoadConfig?.setHeight(DensityUtil.dp2px(48f))
        mImageLoadConfig?.setWidth(DensityUtil.dp2px(48f))
        return view
    }

    /**
     * Data that is not a WhaleMessageSettingVO leaves the row exactly as it was.
     */
    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        if (data is WhaleMessageSettingVO) {
            if (data.enabled) {
                // Only this branch sets a height; the disabled branch leaves whatever height the
                // row view already had.
                mChatSettingView?.layoutParams?.apply {
                    height = DensityUtil.dp2px(96f)
                }
                mLogo?.setVisibility(View.VISIBLE)
                // The logo source is taken from data.title, with the shared 48 dp options.
                ImageLoaderFacade.display(mLogo, data.title, mImageLoadConfig)
            } else {
                mLogo?.setVisibility(View.GONE)
            }
            mTitle?.text = data.description
            if (data.soundEnabled) {
                mEnterIcon?.setVisibility(View.VISIBLE)
            } else {
                mEnterIcon?.setVisibility(View.GONE)
            }
            if (data.badgeEnabled) {
                mSwitch?.setVisibility(View.VISIBLE)
                // The checked state shown comes from pushEnabled, not from any earlier tap.
                mSwitch?.isChecked = data.pushEnabled
                mSwitch?.setOnClickListener {
                    // Sends the inverse of the bound pushEnabled rather than the switch's own
                    // state: with pushEnabled false, the callback gets open = true. Each bind
                    // replaces the listener, so it always uses the latest data and position.
                    mISwitchCallBack?.switchChang(position, !data.pushEnabled)
                }
            } else {
                mSwitch?.setVisibility(View.GONE)
            }
            if (data.popupEnabled) {
                mDivider?.setVisibility(View.VISIBLE)
            } else {
                mDivider?.setVisibility(View.GONE)
            }
            // A new listener on every bind ties the row tap to the item currently bound.
            mRootView?.setOnClickListener(RootClickListener(data))
        }
    }

    /**
     * Implemented by the activity; pos is the position that bindData received for the row.
     */
    interface ISwitchCallBack {
        fun switchChang(pos:Int, open:Boolean):Unit
    }

}
