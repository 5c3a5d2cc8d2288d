/*
 * Shows a list of banners in a ViewPager with a dot indicator, and moves it forward one page every
 * 2000 ms. initView must run before bindData, because bindData uses the lateinit views and the
 * handler that initView creates. bindData installs a new adapter, goes back to page 0 and starts
 * the auto-scroll handler. Each handler message advances the pager, wrapping to 0 after the last
 * page, and queues the next message. Dragging cancels the pending message, and any other scroll
 * state queues it again; setAutoSlide flips a flag held in the companion object.
 */
package com.sl.whale.module.home.discover.viewholder

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.home.discover.model.WhaleBannerModel
import com.sl.whale.module.home.discover.repository.resp.BannerResp
import com.sl.whale.module.home.discover.ui.WhaleDotIndicator
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

@LegoViewHolder(bean = WhaleBannerModel::class)
class WhaleBannerViewHolder : ViewPager.OnPageChangeListener, ILegoViewHolder {


    /**
     * Delay in milliseconds between automatic page moves, passed as a Long to every
     * sendEmptyMessageDelayed call.
     */
    val AUTOSLIDE_DUARTION = 2000
    /**
     * Message what used for every schedule and cancel of the auto-scroll; it stays 0 because only
     * this class can set it.
     */
    var MESSAGE_AUTO_SCROLL = 0
        private set

    private lateinit var mBannerViewPager: ViewPager
    private lateinit var mIndicator: WhaleDotIndicator
    private lateinit var mView: View
    private var mCurrentPage: Int = 0
    private var mHandler: AutoScrollHandler? = null

    companion object {
        /**
         * Lives in the companion object, so every instance of this holder reads and writes the
         * same flag; the handler checks it before each step.
         */
        private var AUTO_ENABLE = true
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleBannerModel) {
            val bannerAdapter = BannerPagerAdapter(mView.context, data.bannerList)
            mBannerViewPager.adapter = bannerAdapter
            // Jumps to the first banner without animation, so a holder bound to new data does not
            // keep its old position.
            this.mBannerViewPager.setCurrentItem(0, false)
            // Attaches the indicator again so it follows the adapter that was just installed.
            this.mIndicator.setViewPager(this.mBannerViewPager)
            AUTO_ENABLE = true
            resumeSlide()
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_fragment_banner, parent, false)
        initViews(mView)
        return mView
    }

    fun initViews(view: View) {
        mBannerViewPager = view.findViewById(R.id.bannerViewPager)
        // Asks the parent views not to intercept this pager's touch events, so horizontal swipes
        // reach the banners.
        mBannerViewPager.requestDisallowInterceptTouchEvent(true)
        mBannerViewPager.addOnPageChangeListener(this)

        mIndicator = view.findViewById(R.id.indicator)
        mIndicator.setViewPager(mBannerViewPager)

        mHandler = AutoScrollHandler(mBannerViewPager)
        mHandler?.removeMessages(MESSAGE_AUTO_SCROLL)
    }


    inner class BannerPagerAdapter(private val mContext: Context, private val mBannerList: ArrayList<BannerResp>) : PagerAdapter() {

        //保存被回收的view
        private val mRecycledViews: LinkedList<View>

        init {
            mRecycledViews = LinkedList()
        }

        override fun getCount() = this.mBannerList.size

        /**
         * instantiateItem returns the page view itself as the key object, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View
            // Reuses a view that destroyItem pooled when one is available; the image and click
            // listener are set again below, so nothing from its old banner stays.
            if (mRecycledViews.isEmpty()) {
                view = LayoutInflater.from(container.context).inflate(R.layout.whale_banner_view, container, false)
            } else {
                view = mRecycledViews.removeFirst()
            }

            val remoteView = view.findViewById(R.id.remoteView) as WhaleRemoteImageView
            val banner = mBannerList[position]
            var maxWidth = DensityUtil.getScreenWidth()
            val width = maxWidth
            // Keeps a 375:272 ratio; for example, a screen width of 1080 gives 1080*272/375 = 783
            // after integer division.
            var height = maxWidth * 272 / 375// 按照375 272来计算

            val imgOps = ImageOptions.Builder.forSize(width, height).build()
            ImageLoaderFacade.display(remoteView, banner.path, imgOps)

            remoteView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var params = HashMap<String, String>()
                    // banner_id is only tracked when the id is non-null, and url only when
                    // jump_url is non-empty.
                    banner.id?.let {
                        params["banner_id"] = it.toString()
                    }
                    val jumpUrl = banner.jump_url
                    if (jumpUrl != null && jumpUrl.length > 0) {
                        params["url"] = jumpUrl
                    }

                    UtTrackHelper.commitTrack("活动页", "点击banner", params)

                    Navigator.from(banner.jump_url).navigate()
                }
            })

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            val aview = view as View
            container.removeView(aview)
            // Keeps the removed view for the next instantiateItem call instead of dropping it.
            mRecycledViews.add(aview)
        }

    }

    private fun pauseSlide() {
        mHandler?.removeMessages(MESSAGE_AUTO_SCROLL)
    }

    private fun resumeSlide() {
        mHandler?.removeMessages(MESSAGE_AUTO_SCROLL)

        mHandler?.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
    }

    inner class AutoScrollHandler(vpItem: ViewPager) : Handler() {

        /**
         * Held weakly, so queued messages do not keep the pager in memory.
         */
        private val mViewPagerRef: WeakReference<ViewPager>

        init {
            mViewPagerRef = WeakReference<ViewPager>(vpItem)
        }

        override fun handleMessage(msg: Message) {
            val viewPager = mViewPagerRef.get()
            // When the pager is gone, has no adapter or auto slide is off, no new message is
            // queued and the cycle stops until resumeSlide or a scroll state change starts it
            // again.
            if (viewPager != null && viewPager.adapter != null && Companion.AUTO_ENABLE) {
                val nextPage = viewPager.currentItem + 1
                viewPager.setCurrentItem(
                        if (nextPage < (viewPager.adapter?.count ?: 0)) nextPage else 0, true)
                this.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // The user's drag stops the auto-advance. Settling and idle states each start a fresh
            // 2000 ms countdown, and the removeMessages call before it keeps only one message
            // pending.
            ViewPager.SCROLL_STATE_DRAGGING -> this.mHandler?.removeMessages(MESSAGE_AUTO_SCROLL)
            else -> {
                this.mHandler?.removeMessages(MESSAGE_AUTO_SCROLL)
                this.mHandler?.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no-op
    }

    override fun onPageSelected(position: Int) {
        this.mCurrentPage = position
    }

    fun setAutoSlide(isAuto: Boolean) {
        Companion.AUTO_ENABLE = isAuto

        // Only restarts the cycle when the pager is attached to a window; otherwise it cancels the
        // pending message.
        if (isAuto && mBannerViewPager.isAttachedToWindow()) {
            resumeSlide()
        } else {
            pauseSlide()
        }
    }
}
