/*
 * Shows a banner carousel that pages itself every two seconds. initData asks BannerViewModel to
 * load banners, and the observer from initObserver wraps each emitted list in a
 * BannerPagerAdapter, restarting at page 0. BannerAutoScrollHandler posts delayed messages to
 * itself to step the pager, wrapping after the last page; onResume and drag end start the cycle,
 * onPause and drag start cancel it. init must create the lateinit mHandler before any callback
 * uses it.
 */
package com.sl.whale.module.home.discover.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.home.discover.repository.resp.BannerResp
import com.sl.whale.module.home.discover.topic.BannerViewModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.xmviewpager.XiamiViewPager
import com.selvanix.music.util.DensityUtil

import java.lang.ref.WeakReference

class WhaleBannerFragment: WhaleUiFragment() ,ViewPager.OnPageChangeListener {

    /**
     * Message code for every auto-scroll post and removal; all go through one handler, so removing
     * it clears any pending step.
     */
    var MESSAGE_AUTO_SCROLL = 0
        private set

    val AUTOSLIDE_DUARTION = 2000

    private val mBannerViewModel: BannerViewModel by lazyValue { ViewModelProviders.of(this).get(BannerViewModel::class.java) }

    private lateinit var mHandler: BannerAutoScrollHandler

    private var mCurrentPage = 0


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_banner, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        init()
        initObserver()
    }

    override fun initUiModel() =0

    override fun initData() {
        super.initData()
        mBannerViewModel.loadBanners()
    }

    private fun initObserver() {
        // Each emission replaces the adapter; a null list, or a null context once the fragment is
        // detached, is ignored.
        mBannerViewModel.banners.observe(this, Observer<ArrayList<BannerResp>> { t ->
            val banners = t
            val context = context
            if (banners != null && context != null) {
                val imageAdapter = BannerPagerAdapter(context, banners)
                view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager).adapter = imageAdapter
                view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager).setCurrentItem(0, false)
             }
        })
    }

    //init slide timer
    private fun init() {
        // Sets the disallow-intercept flag up the pager's parent chain so ancestors do not take
        // its horizontal swipes.
        view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager).requestDisallowInterceptTouchEvent(true)
        view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager).addOnPageChangeListener(this)
        view!!.findViewById<WhaleDotIndicator>(ViewIds.indicator).setViewPager(view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager))
        // The handler holds the pager only weakly, so queued messages do not keep it reachable.
        mHandler = BannerAutoScrollHandler(view!!.findViewById<XiamiViewPager>(ViewIds.bannerViewPager))
        mHandler.removeMessages(MESSAGE_AUTO_SCROLL)
    }

    //pause banner
    private fun pauseSlide() {
        // The handler reposts only from handleMessage, so the cycle stays stopped until something
        // posts again.
        mHandler.removeMessages(MESSAGE_AUTO_SCROLL)
    }

    //resume banner
    private fun resumeSlide() {
        // Removing first leaves exactly one pending step, so repeated resumes do not speed up the
        // rotation.
        mHandler.removeMessages(MESSAGE_AUTO_SCROLL)
        mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
    }

    override fun onPause() {
        pauseSlide()
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        resumeSlide()
    }

    override fun onPageScrollStateChanged(arg0: Int) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so a user drag cancels the pending step; idle and
        // settling restart a full 2000 ms wait, even after an automatic step.
        when (arg0) {
            1 -> mHandler.removeMessages(MESSAGE_AUTO_SCROLL)
            else -> {
                mHandler.removeMessages(MESSAGE_AUTO_SCROLL)
                mHandler.sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
            }
        }

    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

    }

    override fun onPageSelected(arg0: Int) {
        mCurrentPage = arg0
    }

    /**
     * The returned view is itself the page key, which isViewFromObject checks by identity and
     * destroyItem casts back to ImageView to remove.
     */
    inner class BannerPagerAdapter(private val context: Context, private val bannerList: ArrayList<BannerResp> ) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createBannerView(container, position)
        }

        override fun getCount(): Int {
            return bannerList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        fun createBannerView(container: ViewGroup, position: Int): ImageView {
            val bannerItem = RemoteImageView(context)
            val p = bannerList[position]
            val width = DensityUtil.getScreenWidth()
            // Height keeps a 375:272 ratio to screen width with integer division: 1080 px wide
            // gives 1080*272/375 = 783 px.
            val options = ImageOptions.Builder.forSize(width,width*272/375).build()
            ImageLoaderFacade.display(bannerItem,p.path,options)
            bannerItem.setOnClickListener { Navigator.fromUrl(p.jump_url).open() }
            container.addView(bannerItem)
            return bannerItem
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as ImageView)
        }
    }


    inner class BannerAutoScrollHandler(viewPager: ViewPager) : Handler() {

        private val viewPagerRef: WeakReference<ViewPager> = WeakReference(viewPager)

        override fun handleMessage(msg: Message) {
            val viewPager = viewPagerRef.get()
            if (viewPager != null && viewPager.adapter != null) {
                var index = viewPager.currentItem + 1
                // With 3 banners and currentItem 2, index 3 is not below count 3, so it wraps to
                // 0.
                index = if (index < (viewPager.adapter?.count ?: 0)) index else 0
                viewPager.setCurrentItem(index, true)
            }
            // Reposts even when the pager is gone or has no adapter, so the loop runs until
            // removeMessages cancels it.
            sendEmptyMessageDelayed(MESSAGE_AUTO_SCROLL, AUTOSLIDE_DUARTION.toLong())
            super.handleMessage(msg)
        }
    }
}
