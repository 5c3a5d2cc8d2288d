/*
 * Runs a two-mode emotion screen driven by the Int LiveData stateViewModel.count. Value 1 shows
 * addFragment in the emotionFragment container with the add title. Value 2 reveals the
 * emotionManageFragment container and fills it from getCheckedEmotions. The action button and back
 * handling only change count, and the count observer does all title, text, visibility and fragment
 * work, so every mode switch must go through that LiveData. The loading LiveData dims the action
 * text and blocks entering mode 2, and every tracking event sends one property, the groupId param.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.node.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionStateViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.uibase.stack.FragmentStackOption

class WhaleGroupEmotionManageActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    private var backView: View? = null
    private var actionView: TextView? = null
    private var emotionManageContainer: FrameLayout? = null
    private var titleView: TextView? = null
    private var groupId: String = ""

    /**
     * Scoped to this activity through ViewModelProviders, so its state outlives configuration
     * changes of the screen.
     */
    private val stateViewModel: WhaleGroupEmotionStateViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupEmotionStateViewModel::class.java)
    }

    /**
     * Built on first access. In mode 2 an empty report from it forces count back to 1, and its
     * move-to-front and delete clicks are tracked.
     */
    private val emotionManageFragment: WhaleGroupEmotionFavManageFragment by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WhaleGroupEmotionFavManageFragment().apply {
            mOnEmotionChangeListener = object : WhaleGroupEmotionFavManageFragment.OnEmotionChangeListener {
                override fun onChange(isEmpty: Boolean) {
                    if (isEmpty) {
                        stateViewModel.count.value = 1
                    }
                }
            }
            mOnEmotionTrackListener = object : WhaleGroupEmotionFavManageFragment.OnEmotionTrackListener {
                override fun onImpress() {
                }

                override fun onTopClick() {
                    UtTrackHelper.commitTrack("群聊天室页_表情管理页", "点击移动到前面", buildTrackProperties())
                }

                override fun onDeleteClick() {
                    UtTrackHelper.commitTrack("群聊天室页_表情管理页", "点击删除", buildTrackProperties())
                }
            }
        }
    }

    /**
     * Created together with the activity rather than lazily, so it exists for initView and
     * getCheckedEmotions. Its empty-state reports are forwarded to the view model.
     */
    private val addFragment: WhaleGroupEmotionAddFragment = WhaleGroupEmotionAddFragment().apply {
        mOnEmotionPicClickListener = object : WhaleGroupBaseEmotionFavFragment.OnEmotionPicClickListener {
            override fun onEmotionPicClick(data: WhaleGroupFavedEmotionBean) {

            }

            override fun onAddClick() {
                UtTrackHelper.commitTrack("群聊天室页_表情管理页", "点击添加", buildTrackProperties())
            }
        }
        onDataChangeListener = object : WhaleGroupEmotionAddFragment.OnDataChangeListener {
            override fun onEmpty(isEmpty: Boolean) {
                stateViewModel.updateEmptyState(isEmpty)
            }
        }
    }


    /**
     * Yields an empty string when no groupId param was passed, so tracking still sends the key.
     */
    private fun getGroupIdFromParams(): String = getParams().getString("groupId", "")

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View =
            inflaterView(inflater, R.layout.activity_group_emotion_manage_layout, viewGroup)

    override fun initView() {
        super.initView()
        backView = findViewById(R.id.back)
        titleView = findViewById(R.id.title)
        emotionManageContainer = (findViewById<FrameLayout>(R.id.emotionManageFragment))
        actionView = findViewById<TextView>(R.id.manage)
        showFragment(R.id.emotionFragment, addFragment)
        // Set before the observers are bound. LiveData hands its current value to a new observer
        // once the activity is started, so the mode 1 branch lays out the first screen.
        stateViewModel.count.value = (1)
        bindViewModelObservers()
    }

    override fun initListener() {
        super.initListener()
        backView?.clickWithTrigger {
            onBackPressed()
        }
        actionView?.clickWithTrigger {
            val integer = stateViewModel.count.value
            // A null or 2 count drops back to mode 1. Only from mode 1 is the organise click
            // tracked and mode 2 entered, and then only while loading is not true, with null
            // counting as idle.
            if (integer == null || integer != 1) {
                stateViewModel.count.value = 1
            } else {
                UtTrackHelper.commitTrack("群聊天室页_表情管理页", "点击整理", buildTrackProperties())
                if (stateViewModel.loading.value != true) {
                    stateViewModel.count.value = (2)
                }
            }

        }
    }

    private fun bindViewModelObservers() {
        // Recolors only in mode 1. In mode 2 the color was already set when count changed, so
        // later loading changes leave it as is.
        stateViewModel.loading.observe(this, Observer {
            val integer = stateViewModel.count.value
            if (integer != null && integer == 1) {
                updateActionTextColor()
            }
        })
        stateViewModel.count.observe(this, Observer {
            if (it == 2) {
                updateActionTextColor()
                setTitleText(ResourceUtils.getString2(R.string.whale_group_emotion_manage_title))
                setActionText(ResourceUtils.getString2(R.string.whale_group_emotion_manage_actionicon_finish))
                emotionManageContainer?.visibility = View.VISIBLE
                // Data goes in before the fragment is shown, so it opens with the current beans
                // from the add list.
                emotionManageFragment.updateData(getCheckedEmotions())
                showFragment(R.id.emotionManageFragment, emotionManageFragment)
            } else if (it == 1) {
                updateActionTextColor()
                setActionText(ResourceUtils.getString2(R.string.whale_group_emotion_manage_actionicon_manage))
                setTitleText(ResourceUtils.getString2(R.string.whale_group_emotion_add_title))
                emotionManageContainer?.visibility = View.GONE
                pushFragment(emotionManageFragment)
            }
        })
    }

    private fun setActionText(string: String?) {
        actionView?.text = string
    }

    private fun setTitleText(string: String?) {
        titleView?.text = string
    }

    /**
     * Wraps the target in stack options naming a container view id, so one helper can place
     * fragments in either container.
     */
    private fun showFragment(id: Int, fragmentTarget: WhaleGroupBaseEmotionFavFragment) {
        val newFragmentOptions = FragmentStackOption()
        newFragmentOptions.containerId = id
        stackHelperOfActivity.showFragment(fragmentTarget, newFragmentOptions)
    }

    private fun pushFragment(fragmentTarget: WhaleGroupBaseEmotionFavFragment) {
        stackHelperOfActivity.pushFragment(fragmentTarget)
    }

    override fun initUiModel(): Int = 0

    override fun onStart() {
        super.onStart()
        updateStatusBarDark(true)
    }

    override fun getPageName(): Pair<String, String> = NodeB.WHALE_GROUP_EMOTION_MANAGE

    override fun getPageProperties(): MutableMap<String, String> = buildTrackProperties()

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        UtTrackHelper.commitClickTrack("群聊天室页_表情管理页", "页面曝光", buildTrackProperties())
    }

    /**
     * Builds a new one-entry map on each call. The WhaleGroupParams group-id key maps to the
     * passed groupId, or to an empty string when there is none.
     */
    private fun buildTrackProperties(): MutableMap<String, String> = mutableMapOf(
            WhaleGroupParams.instance.getGroupIdKey() to getGroupIdFromParams()
    )

    override fun onBackPressed() {
        val integer = stateViewModel.count.value
        // Mode 1 closes the screen and mode 2 returns to mode 1. A null or any other count ignores
        // the back press.
        if (integer != null && integer == 1) {
            finishSelfActivity()
        } else if (integer == 2) {
            stateViewModel.count.value = (1)
        }
    }

    /**
     * Keeps only WhaleGroupFavedEmotionBean items from the add fragment's data, clearing each
     * one's faved flag before adding it. Other items are dropped, and an empty source yields an
     * empty list.
     */
    fun getCheckedEmotions(): ArrayList<Any> {
        val checkedEmotions = addFragment.data
        val fav = ArrayList<Any>()
        for (bean in checkedEmotions) {
            if (bean is WhaleGroupFavedEmotionBean) {
                bean.setFaved(false)
                fav.add(bean)
            }
        }
        return fav

    }

    private fun updateActionTextColor() {
        // Only an explicit true counts as loading and gets c4. Null or false gets the normal c1
        // color.
        if (stateViewModel.loading.value == true) {
            actionView?.setTextColor(ResourceUtils.getColor2(R.color.whale_text_c4))
        } else {
            actionView?.setTextColor(ResourceUtils.getColor2(R.color.whale_text_c1))
        }
    }
}
