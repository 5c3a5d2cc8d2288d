/*
 * Drives the account-binding screen: it builds the list rows for phone and third-party accounts,
 * fills them from the server's bind list and publishes rows and load state through LiveData. Row
 * clicks branch three ways: changing or binding the phone, unbinding a checked third-party
 * account, or starting a QQ, WeChat or Xiami login. Login results come back through callbacks on
 * WhaleThirdBindManager, which then call bindThirdAccount. If the server reports a conflict, a
 * confirm dialog retries the bind with enableUnbind set. The hosting screen must call bindAdapter
 * for unbind checks and forward onActivityResult; the event bus registration made in init is
 * released in onCleared.
 */
package com.sl.whale.module.bindphone.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.manager.WhaleThirdBindManager
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.event.ThirdBindEvent
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.bindphone.model.GetBindListResp
import com.sl.whale.module.bindphone.model.GetThirdBindItemResp
import com.sl.whale.module.bindphone.model.ThirdBindUserResp
import com.sl.whale.module.bindphone.model.WhaleBindThirdContentResp
import com.sl.whale.module.bindphone.model.WhaleUnBindThirdResp
import com.sl.whale.module.bindphone.repositorty.ApiBindPhoneRepository
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindBean
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindTitleBean
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.login.model.QQAuthToken
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleAccountNumberBindViewModel : KtxContext() {

    /**
     * Owns the third-party login flows; its callbacks are set once in init and it is released in
     * onCleared.
     */
    private val thirdBindManager: WhaleThirdBindManager

    /**
     * Set only when the skin request returns popupFlag 1; it uses setValue, so that update happens
     * on the calling thread.
     */
    val skinInfoLiveData: MutableLiveData<BindPhoneSkinInfo> = MutableLiveData()
    /**
     * Receives a freshly built row list on each successful load; it is never changed in place
     * after posting.
     */
    val itemsLiveData: MutableLiveData<ArrayList<Any>> = MutableLiveData()
    /**
     * Moves from Loading to INIT on success, or to Error on an API error or when the network check
     * fails.
     */
    var stateLiveData = MutableLiveData<StateLayout.State>()
    /**
     * Set only through bindAdapter; while it is null, hasMultipleThirdBindings counts nothing and
     * returns false.
     */
    private var adapter: LegoAdapter? = null

    init {
        // Registration here is balanced by the unregister in onCleared; without it the two
        // @Subscribe handlers never fire.
        EventCenter2.getInstance().register(this)
        thirdBindManager = WhaleThirdBindManager()
        thirdBindManager.qqCallback = (object :
                WhaleThirdBindManager.IQQCallback {
            override fun onComplete(authToken: QQAuthToken) {
                LogTrack.log(TAG, "onComplete")
                // QQ is the only provider that passes an openid; the expiry is always 0 and
                // enableUnbind is false on the first attempt.
                bindThirdAccount(WhaleBindFrom.BINDFROMQQ.code, authToken.access_token, authToken.openid, 0, false);
            }

            override fun onError(msg: String) {
                LogTrack.log(TAG, "onError:${msg}")
            }

            override fun onCancel() {
                LogTrack.log(TAG, "onCancel")
            }
        })

        thirdBindManager.setWeChatCallback(object : WhaleThirdBindManager.IWeChatCallBack {
            override fun onCancel() {}
            override fun onError() {}
            override fun onComplete(authToken: WhaleThirdBindManager.WeChatAuthResult) {
                // WeChat and Xiami send only the token, with an empty openId; a null token is sent
                // as an empty string.
                bindThirdAccount(WhaleBindFrom.BINDFROMWECHAT.code, authToken.token ?: "", "", 0, false)
            }
        })

        thirdBindManager.setXiamiCallback(object : WhaleThirdBindManager.IXiamiCallBack {
            override fun onCancel() {}
            override fun onError() {}
            override fun onComplete(authToken: WhaleThirdBindManager.XiamiAuthResult) {
                bindThirdAccount(WhaleBindFrom.BINDFROMXIAMI.code, authToken.token ?: "", "", 0, false)
            }
        })
    }

    /**
     * Built lazily, on first use, by the default createApi; bindThirdAccount builds its own client
     * with an explicit API version.
     */
    private val mBindPhoneRepository: ApiBindPhoneRepository by lazy {
        ApiServiceFactory.getInstance()
                .createApi(ApiBindPhoneRepository::class.java)
    }

    /**
     * Rows are built before the request and only filled in when the response arrives, so an error
     * leaves itemsLiveData untouched.
     */
    fun loadBindList() {
        // When this check fails, Error is posted at once and no request is made.
        if (!NetworkUtils.isSpduEnabled()) {
            stateLiveData.postValue(StateLayout.State.Error)
            return
        }
        stateLiveData.postValue(StateLayout.State.Loading)
        var items = buildBindItems()
        RxApi.execute(this, mBindPhoneRepository.getBindList(), object : WhaleRxSubscriber<BaseResp<GetBindListResp>>() {
            override fun showInitState(result: BaseResp<GetBindListResp>?) {
                super.showInitState(result)
                // A null response body still reaches applyBindInfo, which then marks the phone row
                // from local state only.
                applyBindInfo(items, result?.data)
                itemsLiveData.postValue(items)
                stateLiveData.postValue(StateLayout.State.INIT)
            }

            override fun onApiError(responseCode: ResponseCode, errorMsg: String) {
                super.onApiError(responseCode, errorMsg)
                stateLiveData.postValue(StateLayout.State.Error)
            }
        })
    }

    /**
     * Row order is phone, section title, WeChat, QQ, then Xiami when the preference allows it
     * (default true); every third-party row starts unchecked.
     */
    private fun buildBindItems(): ArrayList<Any> {
        val attItems = ArrayList<Any>()
        attItems.add(WhaleAccountBindBean().apply {
            iconRes = R.drawable.whale_icon_bind_phone
            title = "手机"
            subtitle = ContextUtil.getContext().getString(R.string.whale_account_number_not_bind_phone_tip)
            // The phone row's checked state comes from local state here and is checked again
            // against the server in applyBindInfo.
            checked = BindPhoneNavigator.isPhoneBound()
            bindFrom = WhaleBindFrom.BINDFROMPHONE
        })
        attItems.add(WhaleAccountBindTitleBean().apply {
            title = ContextUtil.getContext().getString(R.string.whale_account_number_third_bind_title)
        })
        attItems.add(WhaleAccountBindBean().apply {
            iconRes = R.drawable.whale_icon_bind_wechat
            title = "微信"
            checked = false
            bindFrom = WhaleBindFrom.BINDFROMWECHAT
        })
        attItems.add(WhaleAccountBindBean().apply {
            iconRes = R.drawable.whale_icon_bind_qq
            title = "QQ"
            checked = false
            bindFrom = WhaleBindFrom.BINDFROMQQ
        })
        if (WhaleSharePreference.getInstance().getBooleanForWhale("key_show_xiami_login", true)) {
            attItems.add(WhaleAccountBindBean().apply {
                iconRes = R.drawable.whale_xiami_login
                title = "虾米"
                checked = false
                bindFrom = WhaleBindFrom.BINDFROMXIAMI
            })
        }
        return attItems
    }

    /**
     * Updates the cached user only when forceBound is true; passing false does nothing.
     */
    private fun markPhoneBound(forceBound: Boolean) {
        if (!forceBound) return
        val user: User = UserManager.getInstance().user
        user.bind_phone = 1
        UserManager.getInstance().updateUser(user)
    }

    /**
     * Mutates the rows in place; title beans and any bindFrom not handled below are skipped.
     */
    private fun applyBindInfo(items: ArrayList<Any>?, bindInfo: GetBindListResp?) {
        if (items == null) return
        for (data in items) {
            if (data is WhaleAccountBindBean) {
                when {
                    data.bindFrom == WhaleBindFrom.BINDFROMPHONE -> {
                        // Three cases: bound locally shows the server phone, or an empty string if
                        // there is none; not bound locally but the server has a phone marks the
                        // cached user bound and shows it; otherwise the not-bound tip is shown.
                        data.checked = BindPhoneNavigator.isPhoneBound()
                        if (data.checked) {
                            data.subtitle = bindInfo?.phone ?: ""
                        } else if (!TextUtils.isEmpty(bindInfo?.phone)) {
                            markPhoneBound(true)
                            data.checked = true
                            data.subtitle = bindInfo?.phone ?: ""
                        } else {
                            data.subtitle = ContextUtil.getContext().getString(R.string.whale_account_number_not_bind_phone_tip)
                        }
                    }
                    data.bindFrom == WhaleBindFrom.BINDFROMQQ || data.bindFrom == WhaleBindFrom.BINDFROMWECHAT || data.bindFrom == WhaleBindFrom.BINDFROMXIAMI -> applyThirdBindInfo(data, bindInfo?.list)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A row is set to checked whenever a server item's from string equals the decimal text of its
     * code; nothing here unchecks it, since rows are rebuilt unchecked on every load. If several
     * items match, the last nickname wins.
     */
    private fun applyThirdBindInfo(bindData: WhaleAccountBindBean, list: ArrayList<GetThirdBindItemResp>?) {
        list?.let {
            for (item in it) {
                if (item.from == bindData.bindFrom.code.toString()) {
                    bindData.subtitle = item.nickname
                    bindData.checked = true
                }
            }
        }
    }

    /**
     * Despite its name, this opens the phone flow through the navigator with this page's label;
     * true is passed when a phone is already bound, false when one is to be bound.
     */
    private fun reportAccountSecurityStatus(bindSuccess: Boolean) {
        BindPhoneNavigator.navigateToBindPhoneWithChange("账号安全页", bindSuccess)
    }

    /**
     * A bound phone first gets a confirm dialog showing the current number from the row subtitle;
     * an unbound phone goes straight to the phone flow.
     */
    private fun onPhoneItemClick(data: WhaleAccountBindBean) {
        if (BindPhoneNavigator.isPhoneBound()) {
            UtTrackHelper.commitClick("设置页_账号安全页", "点击更换手机")
            val subtitle = data.subtitle
            showConfirmDialog(
                    ContextUtil.getContext().getString(R.string.whale_change_phone_dialog_action),
                    ContextUtil.getContext().getString(R.string.whale_change_phone_dialog_title),
                    "当前手机号为$subtitle"
            ) { reportAccountSecurityStatus(true) }
        } else {
            UtTrackHelper.commitClick("设置页_账号安全页", "点击绑定手机")
            reportAccountSecurityStatus(false)
        }
    }

    /**
     * Two items: confirm (CONFIRM_ITEM_ID) and a cancel item with id 3; any tap dismisses the
     * dialog, and only confirm with a network connection sends the unbind request.
     */
    private fun showUnbindDialog(data: WhaleAccountBindBean) {
        val dialogItemDataList: MutableList<DialogItemData> = ArrayList()
        dialogItemDataList.add(DialogItemData(CONFIRM_ITEM_ID, ResourceUtils.getString2(R.string.whale_unbind_dialog_cancel_bind), ResourceUtils.getColor2(R.color.whale_account_unbind_dialog_color)))
        val cancelItem = DialogItemData(3, ResourceUtils.getString2(R.string.whale_cancel))
        val activity = JumperManager.getInstance().currentActivity
        // With no current activity the dialog is not shown and the click has no effect.
        activity?.let {
            val itemListDialog = ItemListDialog(it, dialogItemDataList, cancelItem)
            itemListDialog.itemClickListener = { dialogItemData ->
                when (dialogItemData.id) {
                    CONFIRM_ITEM_ID -> {
                        if (NetworkUtil2.isNetworkAvailable()) {
                            requestUnbindThird(data.bindFrom)
                        } else {
                            ToastUtil.showToast("网络出错了，请检查网络设置")
                        }
                    }
                }
                itemListDialog.dismiss()
            }
            itemListDialog.show()
        }
    }

    /**
     * Shared by phone change, unbind refusal and bind conflict; onConfirm runs only from the
     * positive button, and nothing is shown without a current activity.
     */
    private fun showConfirmDialog(action: String, title: String, message: CharSequence, onConfirm: () -> Unit) {
        JumperManager.getInstance().currentActivity?.let {
            CommonDialog2.CommonDialogBuilder(it)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(action) { onConfirm.invoke() }
                    .setNegativeButton(R.string.whale_cancel, View.OnClickListener { })
                    .create()
                    .show()
        }
    }

    /**
     * Reached when unbinding is refused; its confirm button opens the phone flow in bind mode.
     */
    private fun showUnbindConfirm() {
        val okStr = ContextUtil.getContext().getString(R.string.whale_third_bind_ok)
        val unBindStr = ContextUtil.getContext().getString(R.string.whale_unbind_dialog_unbind)
        val unBindTip = ContextUtil.getContext().getString(R.string.whale_unbind_dialog_unbind_tip)
        showConfirmDialog(okStr, unBindStr, unBindTip) { reportAccountSecurityStatus(false) }
    }

    /**
     * The phone row is handled apart from the others. A checked third-party row leads to
     * unbinding, which isUnbindAllowed gates, and an unchecked one starts that provider's login.
     */
    fun onItemClick(data: WhaleAccountBindBean) {
        if (data.bindFrom == WhaleBindFrom.BINDFROMPHONE) {
            onPhoneItemClick(data)
            return
        }
        when {
            data.checked -> if (isUnbindAllowed()) showUnbindDialog(data) else showUnbindConfirm()
            else -> onThirdBindClick(data.bindFrom)
        }
    }

    override fun onCleared() {
        // Releases both the login manager and the event bus registration made in init; calling
        // super last keeps this class's cleanup ahead of the base class teardown.
        thirdBindManager.unregister()
        EventCenter2.getInstance().unregister(this)
        super.onCleared()
    }

    /**
     * Each branch logs a click and starts that provider's login; the result arrives later through
     * the callbacks set in init.
     */
    private fun onThirdBindClick(bindFrom: WhaleBindFrom) {
        when (bindFrom) {
            WhaleBindFrom.BINDFROMQQ -> {
                UtTrackHelper.commitClick("设置页_账号安全页", "点击绑定QQ")
                thirdBindManager.loginQq()
            }
            WhaleBindFrom.BINDFROMWECHAT -> {
                UtTrackHelper.commitClick("设置页_账号安全页", "点击绑定微信")
                thirdBindManager.loginWeChat()
            }
            WhaleBindFrom.BINDFROMXIAMI -> {
                UtTrackHelper.commitClick("设置页_账号安全页", "点击绑定虾米")
                thirdBindManager.loginXiami()
            }
            else -> {
            }
        }
    }

    /**
     * On success it shows the server message and posts a ThirdBindEvent with bound false; the row
     * list is not reloaded here.
     */
    private fun requestUnbindThird(bindFrom: WhaleBindFrom) {
        RxApi.execute(this, mBindPhoneRepository.unBindThird(bindFrom.code), object : WhaleRxSubscriber<BaseResp<WhaleUnBindThirdResp>>() {
            override fun showInitState(result: BaseResp<WhaleUnBindThirdResp>?) {
                super.showInitState(result)
                ToastUtil.showToast(result?.data?.msg)
                EventCenter2.getInstance().post(ThirdBindEvent(bindFrom, false, null))
            }

            override fun onApiError(responseCode: ResponseCode, errorMsg: String) {
                super.onApiError(responseCode, errorMsg)
                ToastUtil.showToast(errorMsg)
            }
        })
    }

    /**
     * Must be forwarded by the hosting screen so login results reach thirdBindManager and then its
     * callbacks.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        thirdBindManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Also reached again from the conflict dialog with enableUnbind true, which asks the server to
     * move the third-party account to this user.
     */
    private fun bindThirdAccount(type: Int, accessToken: String, openId: String,
                                 expiresIn: Long,
                                 enableUnbind: Boolean) {
        val repository = ApiServiceFactory.getInstance()
                .createTopApi(ApiBindPhoneRepository::class.java,
                        MTopApiOptionBuilder.Companion.newBuilder().setApiVersion("1.1") as IMTopApiOption)
        // Unlike the other requests, no lifecycle owner is passed to RxApi.execute here.
        RxApi.execute(repository.bindThird(type, accessToken, openId, expiresIn, enableUnbind),
                object : WhaleRxSubscriber<BaseResp<WhaleBindThirdContentResp>>() {
                    override fun success(result: BaseResp<WhaleBindThirdContentResp>?) {
                        // Routes success into showInitState so that both paths share the result
                        // handling below.
                        showInitState(result as BaseResp<WhaleBindThirdContentResp>?)
                    }

                    override fun showInitState(result: BaseResp<WhaleBindThirdContentResp>?) {
                        try {
                            result?.let {
                                it.data?.let {
                                    // A result of true counts as bound; false or null means a
                                    // conflict, and the dialog gets the user that already owns the
                                    // account.
                                    if (it.result == true) {
                                        // Maps the numeric type back to its enum for the event; a
                                        // code outside the three providers becomes UNKOWN.
                                        val bindFrom: WhaleBindFrom? = when (type) {
                                            WhaleBindFrom.BINDFROMQQ.code -> {
                                                WhaleBindFrom.BINDFROMQQ
                                            }
                                            WhaleBindFrom.BINDFROMWECHAT.code -> {
                                                WhaleBindFrom.BINDFROMWECHAT
                                            }
                                            WhaleBindFrom.BINDFROMXIAMI.code -> {
                                                WhaleBindFrom.BINDFROMXIAMI
                                            }
                                            else -> {
                                                WhaleBindFrom.UNKOWN
                                            }
                                        }
                                        EventCenter2.getInstance().post(ThirdBindEvent(bindFrom ?: WhaleBindFrom.UNKOWN, true, it.bindThirdAccount))
                                        ToastUtil.showToast("绑定成功")
                                    } else {
                                        showBindConflictDialog(type, accessToken, openId, expiresIn, it.bindUser)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception raised while handling the result is logged and
                            // dropped, so no toast or dialog follows it.
                            LogTrack.log(TAG, e.message)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        LogTrack.log(TAG, throwable.message)
                        // A transport or parse failure only logs and shows the error toast; no
                        // retry is made.
                        toastError(throwable)
                    }
                })
    }

    private fun showBindConflictDialog(type: Int, accessToken: String, openId: String,
                                       expiresIn: Long,
                                       bindUser: ThirdBindUserResp?) {
        // A missing name becomes an empty string; debug builds swap in sample text so the bold
        // spans still cover visible characters.
        var userName = bindUser?.name ?: ""
        //debug环境，显示测试数据
        if (TextUtils.isEmpty(userName) && DebugUtil.isDebug()) {
            userName = "小明的测试数据"
        }
        val showTxt = ContextUtil.getContext().getString(R.string.whale_bind_third_account_confiict_tip, userName, userName)
        val msgSpannable = SpannableString(showTxt)
        // The offsets assume the formatted resource begins with this literal prefix, followed by
        // one character and the first name. Example: the prefix is 11 characters, so for the name
        // "Tom" the first span is 11 to 15, covering that one character and the name.
        val startIndex1 = "该账号已被绑定鲸鸣账号".length
        msgSpannable.setSpan(StyleSpan(Typeface.BOLD), startIndex1, startIndex1 + 1 + userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts after the first span and a seven-character literal including its
        // trailing space; with "Tom" that is 11 + 1 + 3 + 7 = 22, so it covers 22 to 25. Editing
        // the resource text means editing these literals too.
        val startIndex2 = startIndex1 + 1 + userName.length + "，是否解除与 ".length
        msgSpannable.setSpan(StyleSpan(Typeface.BOLD), startIndex2, startIndex2 + userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showConfirmDialog(ContextUtil.getContext().getString(R.string.whale_change_phone_dialog_action),
                ContextUtil.getContext().getString(R.string.whale_bind_third_account_conflict),
                msgSpannable) {
            // Confirming repeats the same bind with enableUnbind set; a second conflict would open
            // this dialog again.
            bindThirdAccount(type, accessToken, openId, expiresIn, true)
        }
    }

    /**
     * Counts checked rows in the adapter's own list, skipping phone and UNKOWN rows, and stops
     * early. Example: WeChat and QQ checked gives 2, so true; only QQ checked gives false.
     */
    private fun hasMultipleThirdBindings(): Boolean {
        val items = adapter?.dataList
        var thirdBindCount = 0
        items?.forEach {
            if (it is WhaleAccountBindBean
                    && it.checked
                    && it.bindFrom != WhaleBindFrom.BINDFROMPHONE
                    && it.bindFrom != WhaleBindFrom.UNKOWN) {
                thirdBindCount++
                if (thirdBindCount > 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unbinding goes ahead only when a phone is bound or at least two third-party accounts are
     * checked, so one other binding always remains.
     */
    private fun isUnbindAllowed(): Boolean {
        return BindPhoneNavigator.isPhoneBound() || hasMultipleThirdBindings()
    }

    /**
     * Needed for the unbind checks; hasMultipleThirdBindings reads this adapter's list, not
     * itemsLiveData.
     */
    fun bindAdapter(adapter: LegoAdapter) {
        this.adapter = adapter
    }

    /**
     * Reloads the list after a phone bind, but only when the event carries a non-empty phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: com.sl.whale.module.bindphone.event.BindPhoneEvent2) {
        if (!TextUtils.isEmpty(event.getPhone())) {
            loadBindList()
        }
    }

    /**
     * Any login failure event reloads the list with no condition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        loadBindList()
    }

    /**
     * Reads result.result rather than data, and publishes the skin only when popupFlag equals 1;
     * other values and errors leave skinInfoLiveData unchanged.
     */
    fun loadBindPhoneSkin() {
        val repository = ApiServiceFactory.getInstance().createApi(ApiBindPhoneRepository::class.java)
        RxApi.execute(this, repository.getBindPhoneSkin(), object : WhaleRxSubscriber<BaseResp<BindPhoneResp>>() {
            override fun showInitState(result: BaseResp<BindPhoneResp>?) {
                super.showInitState(result)
                if (result != null) {
                    val bindPhoneResp = result.result
                    if (bindPhoneResp != null && bindPhoneResp.popupFlag == 1) {
                        skinInfoLiveData.setValue(bindPhoneResp.skinInfo)
                    }
                }
            }
        })
    }

    companion object {
        var TAG = "WhaleAccountNumberBindViewModel"
            private set
        /**
         * Id of the confirm item in the unbind dialog; the click listener compares against it, and
         * the cancel item uses a different id.
         */
        private const val CONFIRM_ITEM_ID = 1
    }
}
