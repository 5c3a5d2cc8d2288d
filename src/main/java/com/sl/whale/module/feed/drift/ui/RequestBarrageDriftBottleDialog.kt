/*
 * Builds a dim-behind prompt from the drift bottle held in the current activity's
 * DriftBottleViewModel, showing the sender's avatar, name, gender, constellation and message, plus
 * an optional tag row. The constructor inflates the layout, sets full width and 155 dp height,
 * reads the bottle, fills the constellation table, binds the views and then wires the listeners.
 * It keeps that order because each step needs the one before it. While the prompt is open, the
 * activity window is drawn at 0.4 alpha with FLAG_DIM_BEHIND. Closing restores full alpha,
 * notifies the registered OnDismissListener and cancels the pending dismissRunnable.
 */
package com.sl.whale.module.feed.drift.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.DraweeView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getActiveActivity
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.module.feed.drift.c.DriftBottleViewModel
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageInfo
import com.selvanix.music.image.view.RemoteImageView

class RequestBarrageDriftBottleDialog(var context: Context) :
    DriftBottleBaseDialog(10000L) {

    private var mImageClose: ImageView? = null
    private var mOnDismissListener: OnDismissListener? = null
    private var mTextUserName: TextView? = null
    private var mTextMatch: TextView? = null
    private var mTextTips: TextView? = null
    private var mTextUserTag: TextView? = null
    private var mImageGender: ImageView? = null
    private var mImageIcon: RemoteImageView? = null
    private var mLayoutTag: View? = null
    private var mImageConstellation: ImageView? = null
    /**
     * Keys 0 to 11 map to constellation icons; updateConstellation looks up the value minus one,
     * so a constellation of 1 uses key 0.
     */
    private val mConstellationMap = HashMap<Int, Int>()
    /**
     * Stays null when no active activity is found from the context; the user views are then left
     * as the layout defines them.
     */
    var driftBottleResp: DriftBottleResp? = null

    init {
        setContentView(
            LayoutInflater.from(
                context
            ).inflate(R.layout.whale_request_barrage_drift_bottle_layout, null)
        )
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dpToPx(155)
        driftBottleResp = getActiveActivity(context)?.let {
            ViewModelProviders.of(it).get(DriftBottleViewModel::class.java).currentBottle
        }

        mConstellationMap.apply {
            put(0, R.drawable.whale_aquarius)
            put(1, R.drawable.whale_pisces)
            put(2, R.drawable.whale_aries)
            put(3, R.drawable.whale_taurus)
            put(4, R.drawable.whale_gemini)
            put(5, R.drawable.whale_cancer)
            put(6, R.drawable.whale_leo)
            put(7, R.drawable.whale_virgo)
            put(8, R.drawable.whale_libra)
            put(9, R.drawable.whale_scorpio)
            put(10, R.drawable.whale_sagittarius)
            put(11, R.drawable.whale_capricornus)
        }

        // Views are looked up in the content view, so it has to be set before initView runs.
        contentView.let { initView(it) }
        // Called after initView because the close button listener needs mImageClose to be found
        // already.
        initListener()
    }

    private fun initView(contentView: View) {
        // Dims the activity as soon as the prompt is built; setAlpha(1f) in the dismiss listener
        // undoes it.
        setAlpha(0.4f)
        mImageClose = contentView.findViewById(R.id.iv_close)
        mTextTips = contentView.findViewById(R.id.tv_tips)
        mTextUserName = contentView.findViewById(R.id.tv_user_name)
        mTextMatch = contentView.findViewById(R.id.tv_match_score)
        mTextUserTag = contentView.findViewById(R.id.tv_user_tag)
        mImageGender = contentView.findViewById(R.id.iv_user_gender)
        mImageIcon = contentView.findViewById(R.id.iv_user_icon)
        mLayoutTag = contentView.findViewById(R.id.layout_tag)
        mImageConstellation = contentView.findViewById(R.id.iv_user_constellation)
        // Tag row rules: the row is hidden when matchScore, userTag and tagMsg are all empty.
        // Otherwise a non-empty tagMsg wins and is shown alone in the match text, and only when
        // tagMsg is empty are matchScore and userTag each shown if non-empty. Example: tagMsg ""
        // with matchScore "90" and userTag "x" shows both; tagMsg "y" shows only "y".
        driftBottleResp?.let {
            if (TextUtils.isEmpty(it.popMsg?.matchScore)
                && TextUtils.isEmpty(it.popMsg?.userTag)
                && TextUtils.isEmpty(it.popMsg?.tagMsg)
            ) {
                mLayoutTag?.visibility = View.GONE
            } else {
                mLayoutTag?.visibility = View.VISIBLE
                val tagMsg = it.popMsg?.tagMsg ?: ""
                if (!TextUtils.isEmpty(tagMsg)) {
                    if (mTextMatch != null && !tagMsg.isNullOrEmpty()
                    ) {
                        mTextMatch?.visibility = View.VISIBLE
                        mTextMatch?.text = tagMsg
                    }
                } else {
                    if (mTextMatch != null && !it.popMsg?.matchScore.isNullOrEmpty()
                    ) {
                        mTextMatch?.visibility = View.VISIBLE
                        mTextMatch?.text = it.popMsg?.matchScore
                    }
                    if (mTextUserTag != null && !it.popMsg?.userTag.isNullOrEmpty()
                    ) {
                        mTextUserTag?.visibility = View.VISIBLE
                        mTextUserTag?.text = it.popMsg?.userTag
                    }
                }
            }
            //加载用户头像图标
            mImageIcon?.let {
                ImageLoaderFacade.display(
                    (it as DraweeView<RemoteImageInfo>), driftBottleResp?.userInfo?.userIcon,
                    ImageOptions()
                )
            }
            mTextTips?.text = driftBottleResp?.popMsg?.message
            mTextUserName?.text = driftBottleResp?.userInfo?.name
            mImageGender?.setImageResource(
                if (driftBottleResp?.userInfo?.isMan() == true
                ) R.drawable.icon_whale_man else R.drawable.icon_whale_woman
            )
        }
        // Runs even with no bottle; it then returns without changing the icon.
        updateConstellation()
    }

    private fun updateConstellation() {
        driftBottleResp?.let {
            // A constellation of 0 hides the icon; a null value is not 0, so it falls through and
            // is treated as 1 below.
            if (it.userInfo?.constellation == 0) {
                mImageConstellation?.visibility = View.GONE
                return
            }
            mImageConstellation?.visibility = View.VISIBLE
            val constellation = it.userInfo?.constellation ?: 1
            // Example: 3 gives key 2 and the aries icon. Values outside 1 to 12 leave the icon
            // visible with its current image.
            if (constellation in 1..12) {
                val resId = mConstellationMap[constellation - 1] ?: R.drawable.whale_capricornus
                mImageConstellation?.setImageResource(resId)
            }
        }
    }

    private fun setAlpha(alpha: Float) {
        getActiveActivity(context)?.let {
            val params = it.window?.attributes
            params?.alpha = alpha
            // Any alpha below 1 turns on dimming behind, and 1 or more turns it off; the
            // attributes are reassigned so the window applies the new alpha.
            if (alpha < 1) {
                it.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                it.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            it.window.attributes = params
        }
    }

    private fun initListener() {
        mImageClose?.clickWithTrigger {
            dismiss()
        }

        setOnDismissListener {
            setAlpha(1f)
            mOnDismissListener?.onDismiss()
            // Cancels the pending dismissRunnable so it does not fire after the prompt is already
            // closed.
            mainHandler.removeCallbacks(dismissRunnable)
        }
    }

    fun setDismissListener(onDismissListener: OnDismissListener?) {
        mOnDismissListener = onDismissListener
    }

    interface OnDismissListener {
        fun onDismiss()

        fun onCheckNotAllowShow()
    }
}
