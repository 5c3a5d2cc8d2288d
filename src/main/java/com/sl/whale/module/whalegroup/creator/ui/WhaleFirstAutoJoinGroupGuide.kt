/*
 * Shows an overlay card for a group, driven by two fragment arguments: a pixel height that sizes a
 * dimming mask and positions the card, and a serialized group detail that fills the card's cover,
 * name and tag. Setup runs views, then click handlers, then data, because the later steps use the
 * view fields filled first. The mask fades in before the card eases in. Every exit fades the root
 * out before the fragment removes itself, and from one second after start any global layout of the
 * activity's content view also triggers that exit.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.fastLazy

class WhaleFirstAutoJoinGroupGuide : WhaleUiBaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private var mImageClose: ImageView? = null

    private var mImageGroupCover: RemoteImageView? = null

    private var mTextGroupTag: TextView? = null

    private var mTextGroupName: TextView? = null

    private var mViewMask: View? = null

    private var mViewGuide: View? = null

    /**
     * Built on first use in initData and then reused; it requests a 71 by 94 dp cover, converted
     * to pixels.
     */
    private val coverImageConfig by fastLazy {
        val width = dpToPx(71)
        val height = dpToPx(94)
        ImageOptions.Builder(width, height).build()
    }

    private var mLayoutRoot: View? = null

    private var mLayoutActivityRoot: View? = null

    private val mHandler = LifecycleHandler(this)

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.pop_first_auto_join_group, container, false)
    }

    override fun onContentViewCreated(contentView: View?) {
        initView(contentView)
        initListener()
        initData()
    }

    /**
     * KEY_GROUP_INFO must hold a WhaleGroupDetailResp, or the card stays unfilled. Null arguments
     * throw. Only groupType "1" shows the tag with its fixed label, and any other value, null
     * included, hides it.
     */
    private fun initData() {
        (arguments!!.getSerializable(KEY_GROUP_INFO) as? WhaleGroupDetailResp)?.let {
            if ("1" == it.groupInfoVO?.groupType) {
                mTextGroupTag?.text = ResourceUtils.getString2(R.string.whale_group_type_sky_group)
                mTextGroupTag?.visibility = View.VISIBLE
            } else {
                mTextGroupTag?.visibility = View.GONE
            }

            ImageLoaderFacade.display(mImageGroupCover, it.groupInfoVO?.groupCover, coverImageConfig)

            mTextGroupName?.text = it.groupInfoVO?.groupName
        }
    }

    private fun initListener() {
        mImageClose?.click {
            dismiss()
        }
        mViewMask?.click {
            dismiss()
        }
    }

    private fun initView(contentView: View?) {
        mImageClose = contentView?.findViewById(R.id.iv_close)
        mImageGroupCover = contentView?.findViewById(R.id.iv_group_cover)
        mTextGroupTag = contentView?.findViewById(R.id.tv_group_tag)
        mTextGroupName = contentView?.findViewById(R.id.tv_group_name)
        mViewMask = contentView?.findViewById(R.id.v_mask)
        mViewGuide = contentView?.findViewById(R.id.layout_guide)
        mLayoutRoot = contentView?.findViewById(R.id.layout_auto_create_group_guide)

        // Read as pixels and 0 when absent; the mask takes exactly this height.
        val contentHeight = arguments!!.getInt(KEY_CONTENT_HEIGHT)

        mViewMask?.setViewHeight(contentHeight)

        // If the card is as tall as this dimen, its bottom sits 7dp below the mask's bottom. For
        // example, a 600px height, 7dp as 21px and a 200px dimen give a 421px top margin.
        mViewGuide?.setMarginTop((contentHeight + dpToPx(7) - ResourceUtils.getDimension2(R.dimen.whale_guide_group_pop_height)).toInt())

        mViewMask?.setVisible(View.VISIBLE)
        // The card appears only when the mask fade ends, so the two show one after the other.
        mViewMask?.startAlphaAnimation(0f, 1f) {
            mViewGuide?.setVisible(View.VISIBLE)
            mViewGuide?.easyIn()
        }

        mLayoutActivityRoot = activity?.findViewById(android.R.id.content)
    }

    /**
     * The listener is registered only after 1000 ms, so layout passes while this overlay attaches
     * and animates in do not dismiss it at once.
     */
    override fun onStart() {
        mHandler.postDelayed({
            mLayoutActivityRoot?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        }, 1000)
        super.onStart()
    }

    override fun onGlobalLayout() {
        // Removed first so later layout passes, including those caused by the fade-out, do not
        // start dismiss again.
        mLayoutActivityRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        dismiss()
    }

    /**
     * Shared exit for the close icon, the mask and the layout listener; removal waits until the
     * root has faded to transparent.
     */
    fun dismiss() {
        mLayoutRoot?.startAlphaAnimation(1f, 0f) {
            removeSelfFragment()
        }
    }

    companion object {
        const val KEY_GROUP_INFO = "KEY_GROUP_INFO"

        const val KEY_CONTENT_HEIGHT = "KEY_CONTENT_HEIGHT"
    }

}
