/*
 * Shows the settings screen as a RecyclerView list fed by a LegoAdapter. On content creation the
 * list is built once from a JSON array of SettingItemModel rows, then optional debug rows and a
 * trailing exit row. The ViewModel supplies the skin switch value and adjusts the ear-echo row,
 * and switch toggles on ids 14 and 17 are written back through it. An auto-update observer
 * refreshes the subtitle of the check-update row (id 16), and two main-thread event subscriptions
 * either close the page or open the environment switcher. Both registrations made in
 * onContentViewCreated are undone in onDestroy.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.xlab.library.XAutoUpdateManager
import com.alibaba.xlab.library.callback.IXAutoUpdateInfoChangedObserver
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.EnvSwitcher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.AppEnvironmentManager
import com.sl.whale.module.login.event.LoginActivityLauncher
import com.sl.whale.module.profile.cell.model.SettingExitModel
import com.sl.whale.module.profile.cell.model.SettingItemModel
import com.sl.whale.module.profile.cell.viewholder.SettingItemViewHolder
import com.sl.whale.module.profile.event.ProfileResultEvent
import com.sl.whale.module.profile.util.ProfileLinks
import com.sl.whale.module.profile.viewmodel.ProfileSettingViewModel as WhaleSettingViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleSettingActivity:WhaleUiActivity(){

    /**
     * Resolved on first use through ViewModelProviders, so it is scoped to this activity;
     * buildSettingItems is the first caller, from onContentViewCreated.
     */
    private val mWhaleSettingViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleSettingViewModel::class.java)
    }
    /**
     * Its data list is the one returned by buildSettingItems; the update observer finds rows in it
     * by id, not by position.
     */
    private val mAdapter = LegoAdapter()
    companion object {
        // Set from outside through setDevMode and read and cleared by buildSettingItems, so each
        // setDevMode(true) unlocks the debug rows for one list build only.
        private var devMode: Boolean = false

        fun setDevMode(devMode: Boolean) {
            Companion.devMode = devMode
        }
    }
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_setting,container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        val rvMenu = findViewById<RecyclerView>(R.id.menuList)
        rvMenu.adapter = mAdapter
        mAdapter.setData(buildSettingItems())
        //注册声明周期
        mAdapter.registerLifecycleOwner(lifecycle)
        // Each SettingItemViewHolder gets the switch callback as it is created, so toggles on any
        // row reach the handler in setupSwitchCallback, which acts only on ids 14 and 17.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(iLegoViewHolder: ILegoViewHolder) {
                if (iLegoViewHolder is SettingItemViewHolder) {
                    iLegoViewHolder.setupSwitchCallback()
                }
            }
        })
        // Registers this activity for the two @Subscribe handlers below; it is unregistered in
        // onDestroy.
        EventCenter2.getInstance().register(this)
        getFastClickInterrupt()
    }

    /**
     * Registers an auto-update observer keyed on this activity. Whenever the update info changes,
     * each SettingItemModel with id 16 (the check-update row) gets a new subtitle from
     * buildUpgradeTips, and only that row is redrawn.
     */
    private fun getFastClickInterrupt() {
        XAutoUpdateManager.getInstance().addObserver(this, object : IXAutoUpdateInfoChangedObserver{
            // The passed response is not used; buildUpgradeTips reads the manager's current
            // updateResp instead, so the subtitle follows whatever the manager holds when the
            // callback runs.
            override fun onChanged(xAutoUpdateResp: XAutoUpdateResp?) {
                mAdapter.dataList.forEachIndexed { index, it ->
                    if (it is SettingItemModel && 16 == it.id) {
                        it.subTitle = this@WhaleSettingActivity.buildUpgradeTips()
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    override fun initStatusBarDark(): Boolean = false
    override fun needUpdateStatusBarWithinSkin(): Boolean = false
    override fun isApplySkinBg(): Boolean = false

    //这里处理检查更新按钮的更新状态
    private fun buildUpgradeTips(): String {
        // The JSON row starts with an empty subtitle, so the text is set only when the observer
        // fires. It falls back to the up-to-date text when there is no response or needUpgrade is
        // false; a response with needUpgrade true and tips "X" yields "X".
        var del: String = "已是最新版本"
        val info = XAutoUpdateManager.getInstance().updateResp
        if (info != null && info.needUpgrade) {
            del = info.tips
        }
        return  del
    }

    /**
     * Builds the whole adapter list in display order: 13 JSON rows, then four debug rows when
     * debug mode or devMode is on, and finally one SettingExitModel. Titles, urls and ids are
     * fixed in the string; only the skin switch default and the five ProfileLinks urls are
     * interpolated.
     */
    private fun buildSettingItems(): List<Any> {
        // The skin switch (id 17) starts on only when this value equals 1; any other value, such
        // as 0 or 2, renders false.
        val barrageSkin = mWhaleSettingViewModel.getBarrageSkin()
        // Gson matches keys to SettingItemModel's field names and silently drops keys it cannot
        // match. Interpolated urls are inserted unescaped, so a quote or backslash in one would
        // break the JSON.
        var jsonStr = "[\n" +
                "{\"needLogin\":true,\"title\": \"账号安全\",\"url\": \"expectopatronum://account_bind\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":2},\n" +
                "{\"needLogin\":true,\"title\": \"修改资料\",\"url\": \"expectopatronum://userinfo_edit\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":1},\n" +
                "{\"needLogin\":true,\"title\": \"隐私设置\",\"url\": \"expectopatronum://privacy_setting\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":15},\n" +
                "{\"needLogin\":false,\"title\": \"关于鲸鸣\",\"url\": \"expectopatronum://about\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":3},\n" +
                "{\"needLogin\":false,\"title\": \"用户协议\",\"url\": \"${ProfileLinks.getUserAgreementUrl()}\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":4},\n" +
                "{\"needLogin\":false,\"title\": \"隐私政策\",\"url\": \"${ProfileLinks.getPrivacyPolicyUrl()}\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":5},\n" +
                "{\"needLogin\":false,\"title\": \"皮肤简洁模式\",\"url\": \"\",\"subTitle\": \"\",\"showIconEnter\": false" +
                ",\"switchDeffaultValue\": ${barrageSkin == 1},\"id\":17,\"showSwitch\": true},\n" +
                "{\"needLogin\":false,\"title\": \"社区公约\",\"url\": \"${ProfileLinks.getCommunityRulesUrl()}\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":6},\n" +
                "{\"needLogin\":false,\"title\": \"版权保护投诉指引\",\"url\": \"${ProfileLinks.getCopyrightGuideUrl()}\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":7},\n" +
                "{\"needLogin\":false,\"title\": \"原创音乐上传指引\",\"url\": \"${ProfileLinks.getOriginalMusicGuideUrl()}\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":8},\n" +
                "{\"needLogin\":false,\"title\": \"耳返开关\",\"url\": \"\",\"subTitle\": \"\",\"showIconEnter\": false,\"id\":14,\"showSwitch\": true},\n" +
                "{\"needLogin\":false,\"title\": \"清理缓存\",\"url\": \"expectopatronum://clear_memory\",\"subTitle\": \"\",\"showIconEnter\": false,\"id\":9},\n" +
                "{\"needLogin\":false,\"title\": \"检查更新\",\"url\": \"expectopatronum://check_upgrade\",\"subTitle\": \"\",\"showIconEnter\": true,\"id\":16}\n" +
                "]\n"

        val data: MutableList<Any> = ArrayList()
        // The anonymous TypeToken subclass keeps the generic ArrayList<SettingItemModel> type at
        // runtime, so Gson builds SettingItemModel objects rather than maps.
        val token = object : TypeToken<ArrayList<SettingItemModel>>() {}
        val settingModels: List<SettingItemModel> = Gson().fromJson(jsonStr, token.type)
        data.addAll(settingModels)
        // Receives a new list holding the same model objects. Any change it makes to a model shows
        // in the adapter, but adding or removing entries in that list does not.
        mWhaleSettingViewModel.applyEarEchoSwitch(ArrayList(data))
        // Debug rows get ids 10 to 13 and follow the JSON rows. Clearing devMode here means a
        // later build hides them again unless debug mode is on.
        if (DebugUtil.isDebugMode() || devMode) {
            devMode = false
            var model = SettingItemModel()
            model.id = 10
            model.title = "切换环境"
            // Shows the current environment name as the subtitle of the switch-environment row.
            model.subTitle = AppEnvironmentManager.getInstance().getEnvName()
            model.url = "expectopatronum://change_env"
            data.add(model)

            model = SettingItemModel()
            model.id = 11
            model.title = "清除等级"
            model.url = "expectopatronum://clear_level"
            data.add(model)

            model = SettingItemModel()
            model.id = 12
            model.title = "开发者选项"
            model.url = "expectopatronum://develop_page"
            data.add(model)

            model = SettingItemModel()
            model.id = 13
            model.title = "采集模式"
            model.url = "expectopatronum://recording_mode"
            data.add(model)
        }
        // The exit row is always the last entry, after any debug rows.
        val exit: SettingExitModel = SettingExitModel()
        data.add(exit)
        return  data
    }

    override fun initActionBarTitle(): String = "设置"
    override  fun initUiModel(): Int {
        return 6
    }


    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // Makes the left action-bar image fully transparent; when helper is null nothing changes.
        helper?.leftImgItemAlpha = 0f
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginActivityLauncher: LoginActivityLauncher) {
        //收到该事件时直接关闭设置页
        finishSelfActivity()
    }

    //这里订阅检查是否展示环境切换弹窗的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(showEnviorMentChooseEvent: ProfileResultEvent) {
        // Only a failed ProfileResultEvent opens the environment switcher; a successful one is
        // ignored.
        if (!showEnviorMentChooseEvent.success) {
            EnvSwitcher.showEnvSwitcher(this@WhaleSettingActivity)
        }
    }

    /**
     *
     *使用LegoHolder中规定的switchCallBack回调，会把点击事件携带回来，拿到ID，来处理业务逻辑
     */
    private fun SettingItemViewHolder.setupSwitchCallback() {
        // Replaces any earlier callback on this holder. Both methods dispatch on model.id, so rows
        // other than 14 and 17 are ignored.
        this?.mSwitchCallBack = (object : SettingItemViewHolder.ISwitchCallBack {
            override  fun switchEar(open: Boolean, model: SettingItemModel) {
                when (model.id) {
                    14 -> {
                        // Each ear-echo toggle is tracked with the page name, the control name and
                        // the new state before the ViewModel stores it; turning it on sends
                        // properties {open=true}.
                        val pageName = "设置页"
                        val arg = "耳返开关"
                        val properties = LinkedHashMap<String,Any>()
                        //耳返开关SPM埋点的关键字段生成
                        properties["open"] = open
                        UtTrackHelper.commitTrack(pageName, arg, properties)
                        mWhaleSettingViewModel.setEarEchoStatus(open)
                    }
                    17 -> {
                        // Passes the raw switch state. buildSettingItems later turns the stored
                        // value back into a default by comparing getBarrageSkin with 1.
                        mWhaleSettingViewModel.setBarrageSkin(open)
                    }
                }
            }

            // Only the ear-echo row reacts here, with a toast; other rows show nothing.
            override  fun onSwitchUnEnable(model: SettingItemModel) {
                if (model.id == 14) {
                    ToastUtil.showToast("您的设备已支持华为/小米/vivo系统音效配置，无法开启耳返")
                }
            }
        })
    }

    /**
     * Removes both registrations made in onContentViewCreated before the base teardown, so no
     * update or event callback targets this activity after it is destroyed.
     */
    override fun onDestroy() {
        XAutoUpdateManager.getInstance().removeObserver(this)
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }
}
