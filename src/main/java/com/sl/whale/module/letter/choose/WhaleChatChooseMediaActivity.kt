/*
 * Screen for picking a media item to send into a group chat. A pager adapter backed by
 * supportFragmentManager is bound to a tab indicator, and each tab turns bold when its page is
 * selected. Pages report counts through updateTabText and selection state through setSendEnabled.
 * Send reads the current page's view model, posts its first selected item as a SelectedMediaEvent
 * and navigates to the group chat. Page 1 uses the liked-products view model; every other position
 * uses the own-products one.
 */
package com.sl.whale.module.letter.choose

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.module.letter.choose.ui.ChooseMediaAdapter
import com.sl.whale.module.letter.choose.ui.ChooseProductPagerAdapter
import com.sl.whale.module.letter.choose.viewmodel.ChooseProductStateViewModel
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseLikeProductViewModel
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseMyProductViewModel
import com.sl.whale.module.whalegroup.chat.event.SelectedMediaEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

class WhaleChatChooseMediaActivity : WhaleUiActivity() {

    private var closeButton: TextView? = null
    private var titleView: TextView? = null
    private var sendButton: TextView? = null
    private var indicator: CommonPagerIndicator? = null
    private var viewPager: ViewPager? = null

    private var mediaAdapter: ChooseMediaAdapter? = null

    companion object {
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_chat_choose_meida_layout, container)
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)

        // Every view is nullable and used with safe calls, so a missing id disables that feature
        // instead of crashing.
        closeButton = rootView?.findViewById(R.id.chat_choose_media_close_btn)
        titleView = rootView?.findViewById(R.id.chat_choose_media_title)
        sendButton = rootView?.findViewById(R.id.chat_choose_media_send_btn)
        indicator = rootView?.findViewById(R.id.chat_choose_media_indicator)
        viewPager = rootView?.findViewById(R.id.chat_choose_media_view_pager)

        getFastClickInterrupt()

        getCommonViewModel()
    }

    private fun getCommonViewModel() {
        val adapter = ChooseProductPagerAdapter(supportFragmentManager)
        viewPager?.adapter = adapter
        viewPager?.let {
            // The navigator must exist before IndicatorBinder.bind. createNavigator also creates
            // mediaAdapter, which updateTabText and the tab-bolding listener depend on.
            indicator?.navigator = createNavigator(it)
            IndicatorBinder.bind(indicator, it)
        }
    }

    private fun createNavigator(viewPager: ViewPager): CommonNavigator {
        val commonNavigator = CommonNavigator(this@WhaleChatChooseMediaActivity)
        mediaAdapter = ChooseMediaAdapter(viewPager)
        // The listener is added through the field, which holds the same pager passed in from
        // getCommonViewModel.
        this.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Bolds the selected tab and resets the rest; for example, selecting page 1 with
                // three tabs bolds index 1 and sets indexes 0 and 2 to normal.
                mediaAdapter?.getTabs()?.let { list ->
                    for ((index, view) in list.withIndex()) {
                        if (index == position) {
                            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        } else {
                            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        }
                    }
                }

            }

        })
        commonNavigator.adapter = mediaAdapter
        return commonNavigator
    }

    fun updateTabText(subTitle: Int, tabPosition: Int) {
        mediaAdapter?.getTabs()?.let { list ->
            mediaAdapter?.getTitles()?.let { titles ->
                if (list.size > tabPosition && titles.size > tabPosition) {
                    val view = list[tabPosition]
                    view.text = "${titles[tabPosition]}$subTitle"
                }
            }
        }
    }


    fun setSendEnabled(isSendEnabled: Boolean) {
        // The enabled state is the inverse of the argument: true disables the button with normal
        // weight, and false enables it in bold.
        sendButton?.isEnabled = !isSendEnabled
        if (isSendEnabled) {
            sendButton?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        } else {
            sendButton?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarDark(true)
    }

    private fun getFastClickInterrupt() {
        closeButton?.setOnClickListener {
            finish()
        }

        sendButton?.setOnClickListener {
            sendSelectedMedia()
        }
    }

    private fun sendSelectedMedia() {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(resources?.getString(R.string.whale_chat_no_network_tip))
            return
        }
        // Nothing is sent when the current page has no selection; only the first selected item is
        // posted, even when several are selected.
        if (getCurViewModel().selectedData.isEmpty()) {
            return
        }
        EventCenter2.getInstance().post(SelectedMediaEvent(getCurViewModel().selectedData[0]))

        // CLEAR_TOP with SINGLE_TOP returns to an existing chat activity in the task and finishes
        // the ones above it, this one included, instead of stacking a new copy.
        Navigator.from("expectopatronum://whale_group_chat").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP).navigate()
    }


    private fun getCurViewModel(): ChooseProductStateViewModel {
        // A null pager counts as position 0. Both view models are scoped to this activity, so
        // repeated calls return the same instance.
        return when (viewPager?.currentItem ?: 0) {
            1 -> ViewModelProviders.of(this)[WhaleChatChooseLikeProductViewModel::class.java]
            else -> ViewModelProviders.of(this)[WhaleChatChooseMyProductViewModel::class.java]
        }
    }


    override fun initUiModel(): Int {
        return 4
    }
}
