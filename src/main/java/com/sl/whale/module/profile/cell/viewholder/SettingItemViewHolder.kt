/*
 * Lego view holder for one settings row driven by SettingItemModel. bindData sets the title,
 * subtitle, arrow icon and switch, then installs switch, touch and row-click handlers that report
 * to mSwitchCallBack, send tracking or navigate to the model's url. The holder is subscribed to
 * EventCenter2 only while attached to the window: ProfileNoticeEvent recomputes the cache size,
 * and ProfileResultEvent shows the environment name. Cache size arrives asynchronously through
 * CacheSizeCallback and CacheSizeUpdateTask, which read data and mSubTitle back from this holder.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.alibaba.xlab.library.XAutoUpdateManager
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.AppEnvironmentManager
import com.sl.whale.manager.CacheFileCleaner
import com.sl.whale.module.profile.cell.model.SettingItemModel
import com.sl.whale.module.profile.event.ProfileNoticeEvent
import com.sl.whale.module.profile.event.ProfileResultEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

@LegoViewHolder(bean = SettingItemModel::class)
class SettingItemViewHolder : ILifecycleLegoViewHolder {
    /**
     * Last bound model, exposed as data; it stays null until bindData receives a SettingItemModel.
     */
    private var mModel: SettingItemModel? = null

    private lateinit var mTitle: TextView
    internal lateinit var mSubTitle: TextView
    private lateinit var mIconEnter: IconView
    private lateinit var mSwitch: Switch
    /**
     * Assigned by the list's owner. While it is null, switch toggles and taps on a disabled switch
     * reach no one.
     */
    var mSwitchCallBack: ISwitchCallBack? = null

    private lateinit var view: View

    /**
     * One cleaner per holder, reused for every size calculation.
     */
    private val mCacheManager = CacheFileCleaner()

    /**
     * Paired with onViewAttachedToWindow, so events posted while the row is detached are missed.
     */
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().register(this)
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Any other data type leaves the previous binding and listeners in place.
        if (data is SettingItemModel) {
            mModel = data
            val b = data
            // A null title or subtitle keeps the text from the previous bind, because recycled
            // views are not cleared.
            b.title?.let { mTitle.text = it }
            b.subTitle?.let { mSubTitle.text = it }
            if (b.showIconEnter) {
                mIconEnter.visibility = View.VISIBLE
            } else {
                mIconEnter.visibility = View.GONE
            }
            if (b.showSwitch) {
                mSwitch.visibility = View.VISIBLE
                mSwitch.isChecked = b.switchDeffaultValue
            } else {
                mSwitch.visibility = View.GONE
            }
            // Replaced on every bind so the handler captures the current model b.
            mSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // Only ids 14 and 17 forward the new state; other switch rows toggle with no
                    // callback.
                    when (b.id) {
                        14, 17 -> mSwitchCallBack?.switchEar(isChecked, b)
                    }
                }
            })
            // A disabled switch swallows the touch and reports it to the callback instead
            mSwitch.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // switchEnableValue is read at touch time from the captured model, so changing
                    // it on the same object takes effect without rebinding.
                    if (!b.switchEnableValue) {
                        mSwitchCallBack?.onSwitchUnEnable(b)
                        return true
                    }
                    return false
                }
            })
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Tracking runs on every row click before navigation, but only id 16 records
                    // anything.
                    track(b)
                    // Rows without a url are only tracked; with needLogin set, navigation goes
                    // through requireLogin.
                    if (!TextUtils.isEmpty(b.url)) {
                        if (b.needLogin) {
                            Navigator.to(b.url).requireLogin().start()
                        } else {
                            Navigator.to(b.url).start()
                        }
                    }
                }
            })
            // Each bind of id 9 starts a new asynchronous size calculation, whose result lands
            // later through CacheSizeUpdateTask.
            if (b.id == 9) {
                getCacheMemory()
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_setting_item, parent, false)
        initViews(view)
        return view
    }

    /**
     * Must run before bindData, which uses these lateinit fields.
     */
    private fun initViews(view: View) {
        mTitle = view.findViewById(R.id.title) as TextView
        mSubTitle = view.findViewById(R.id.subTitle) as TextView
        mIconEnter = view.findViewById(R.id.enter) as IconView
        mSwitch = view.findViewById(R.id.setting_switch) as Switch
    }

    /**
     * Recalculates for whatever item is bound; CacheSizeUpdateTask writes the result only when
     * that item has id 9.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(clearMemoryEvent: ProfileNoticeEvent) {
        getCacheMemory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(showEnviorMentChooseEvent: ProfileResultEvent) {
        // Only a successful result on a row with id 10 refreshes the subtitle.
        if (showEnviorMentChooseEvent.success) {
            // Local copy of the property, so the null check can smart-cast.
            val data = data
            if (data != null) {
                if (data.id == 10) {
                    mSubTitle.text = AppEnvironmentManager.getInstance().getEnvName()
                }
            }
        }
    }

    val data: SettingItemModel?
        get() = mModel

    private fun getCacheMemory() {
        mCacheManager.calculateCacheSize(CacheSizeCallback(this))
    }

    private fun track(model: SettingItemModel) {
        when (model.id) {
            16 -> {
                // A missing update response counts as no upgrade. When needUpgrade is true,
                // update_type beta goes with the update event; when it is false or null, update
                // goes with the check event.
                val needUpgrade = XAutoUpdateManager.getInstance().updateResp?.needUpgrade ?: false
                val map = HashMap<String, String>()
                if (needUpgrade) {
                    map.put("update_type", "beta")
                    UtTrackHelper.commitTrack("设置页", "点击更新", map)
                } else {
                    map.put("update_type", "update");
                    UtTrackHelper.commitTrack("设置页", "点击检查更新", map)
                }
            }
        }
    }

    /**
     * mSwitchCallBack implements this. onSwitchUnEnable receives taps on a disabled switch, and
     * switchEar receives toggles of rows 14 and 17.
     */
    interface ISwitchCallBack {
        fun onSwitchUnEnable(model: SettingItemModel)
        fun switchEar(open: Boolean, model: SettingItemModel)
    }

}
