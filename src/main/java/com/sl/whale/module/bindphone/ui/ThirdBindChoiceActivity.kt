/*
 * Runs a one-click phone-binding attempt as soon as the content view is created. If that attempt
 * can't run or fails, it falls back to the regular bind-phone screen. onContentViewCreated reads
 * `from` from the page params and calls startLogin. startLogin needs both phone-state permission
 * and isSpduEnabled; it then registers the result, page-show and fail callbacks on the view
 * model's loginHelper and only then calls start. Outcomes are posted as BindPhoneEvent, with code
 * 0 on success and code 2 on cancel or back press, and every exit path ends in finishPage.
 */
package com.sl.whale.module.bindphone.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.bindphone.viewmodel.OneClickForBindViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.uibase.stack.back.BackHandler

class ThirdBindChoiceActivity : WhaleUiActivity() {

    /**
     * Lazy, so the activity-scoped ViewModel is looked up on first use and every loginHelper()
     * call goes through that same instance.
     */
    private val oneClickForBindViewModel by lazy {
        ViewModelProviders.of(this).get(OneClickForBindViewModel::class.java)
    }
    /**
     * Replaced in onContentViewCreated, so this default only holds before that runs.
     */
    private var from = "ThirdBindChoiceActivity"

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_login, container)
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    override fun isNeedStatistics(): Boolean {
        return false
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        forceUpdateStatusBarDark()
        // A missing "from" key gives an empty string, which then becomes pageSource and the
        // argument to the navigator.
        from = params.getString("from", "")
        // the result of this comparison is not used
        from == "登录流程"
        startLogin()
    }

    /**
     * Set to true once the one-click page reports it was shown.
     */
    private var pageExposed = false


    private fun startLogin() {

        // Both checks must pass; if either is false, the user goes straight to the bind-phone
        // screen with the transition animation.
        if (PermissionUtil.hasPhoneStatePermission() && NetworkUtils.isSpduEnabled()) {
            // canceled is checked first, so success=true with canceled=true still posts code 2; a
            // plain failure falls back to the bind-phone screen without animation.
            oneClickForBindViewModel.loginHelper().setOnResult { success, canceled ->
                if (canceled) {
                    EventCenter.getInstance().post(BindPhoneEvent(2).apply { pageSource = from })
                    finishPage(true)
                } else if (!success) {
                    trackAndFinish(false)
                } else if (success) {
                    EventCenter.getInstance().post(BindPhoneEvent(0).apply { pageSource = from })
                    finishPage(true)
                }
            }
            oneClickForBindViewModel.loginHelper().setOnPageShow {
                val args = mapOf(Pair("block_refer", "三方"))

                UtTrackHelper.commitClickTrack("一键绑定页", "页面曝光", args)
                overridePendingTransition(R.anim.whale_activity_tran_in, R.anim.whale_activity_tran_out)
                pageExposed = true
            }
            oneClickForBindViewModel.loginHelper().setOnFail {
                trackAndFinish(false)
            }
            // All three callbacks are registered above, before start(), so they are in place when
            // the helper reports.
            oneClickForBindViewModel.loginHelper().start()

        }else {
            trackAndFinish(true)
        }

    }

    /**
     * Opens the bind-phone screen tagged with `from`, then closes this page; jumpWithAnim only
     * controls the closing transition.
     */
    private fun trackAndFinish(jumpWithAnim :Boolean) {
        BindPhoneNavigator.navigateToBindPhoneWithChange(from)
        finishPage(jumpWithAnim)
    }

    private fun finishPage(jumpWithAnim :Boolean) {
        finish()
        if (jumpWithAnim) {
            overridePendingTransition(R.anim.whale_activity_tran_in, R.anim.whale_activity_tran_out)
        }
    }

    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Unlike the cancel callback, this event is posted without a pageSource.
        EventCenter.getInstance().post(BindPhoneEvent(2))
        super.onBackPressed()
    }

}
