/*
 * Loads the wallet balance and submits withdrawal requests. loadBalance publishes the total
 * through balanceData and keeps the server's cash_available flag and reason, which requestWithdraw
 * checks later: flag 1 opens the withdraw page with the balance, anything else toasts the reason.
 * withdraw shows a loading state, posts the request, and reports the outcome in a confirm dialog
 * whose OK button posts an OperationResultEvent.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.StateLayoutHelper
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.model.resp.GetBalanceResp
import com.sl.whale.module.profile.repository.ApiWalletRxService
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

class WalletViewModel : KtxContext() {
	private val walletService = ApiServiceFactory.getInstance().create(ApiWalletRxService::class.java)
	val balanceData = MutableLiveData<Double>()
	private val loadingHelper = StateLayoutHelper()
	/**
	 * Starts at 1, so requestWithdraw navigates before any balance load; a loaded result without
	 * the flag sets it to null, which blocks navigation.
	 */
	private var cashAvailable: Int? = 1
	private var errorTip: String? = null

	fun loadBalance(stateLayout: StateLayout) {
		if (NetworkUtil2.isNoNetwork()) {
			stateLayout.changeState(StateLayout.State.NoNetwork)
			return
		}
		stateLayout.changeState(StateLayout.State.Loading)
		RxApi.execute(
				this,
				walletService.getBalance(3),
				object : WhaleRxSubscriber<BaseResp<GetBalanceResp>>(stateLayout) {
					override fun success(result: BaseResp<GetBalanceResp>?) {
						super.success(result)
						balanceData.value = result?.result?.total
						// Kept for requestWithdraw to toast when withdrawing is not available.
						errorTip = result?.result?.reason
						cashAvailable = result?.result?.cash_available
					}
				})
	}

	fun withdraw(money: String, alipay: String, name: String, stateLayout: StateLayout) {
		if (NetworkUtil2.isNoNetwork()) {
			ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
			return
		}
		loadingHelper.showLoading(stateLayout)
		RxApi.execute(
				this,
				walletService.widthDraw(money, alipay, name),
				object : WhaleRxSubscriber<BaseResp<Any>>() {
					override fun success(result: BaseResp<Any>?) {
						super.success(result)
						loadingHelper.resetLayout(stateLayout)
						val tip: String
						val isSuccess: Boolean
						// Status "0" builds a success tip with the amount, "2000" gives an empty
						// tip, and any other status uses the server message, which may also be
						// empty.
						when {
							result?.status == "0" -> {
								tip = ContextUtil.getContext().getString(R.string.whale_withdraw_success_tip, money)
								isSuccess = true
							}
							result?.status == "2000" -> {
								tip = ""
								isSuccess = false
							}
							else -> {
								tip = result?.msg.orEmpty()
								isSuccess = false
							}
						}
						// An empty tip shows no dialog, so status "2000" or a blank message ends
						// silently.
						if (tip.isNotEmpty()) {
							showConfirmDialog(tip, isSuccess)
						}
					}

					// Transport errors always show the generic error tip, marked as failed.
					override fun onError(throwable: Throwable) {
						if (DebugUtil.isDebug()) {
							throwable.printStackTrace()
						}
						loadingHelper.resetLayout(stateLayout)
						val tip = ContextUtil.getContext().getString(R.string.whale_error_tip)
						showConfirmDialog(tip, false)
					}
				})
	}

	/**
	 * No dialog appears when there is no current activity; OK posts the result flag, while Cancel
	 * does nothing.
	 */
	private fun showConfirmDialog(s: String, z: Boolean) {
		val activity = JumperManager.getInstance().currentActivity()
		if (activity != null) {
			val dialog = CommonDialog.Builder(activity)
					.setTitle(s)
					.setOkButton(R.string.whale_confirm, WithdrawConfirmListener(s, z))
					.setCancelButton(R.string.whale_cancel, NoOpClickListener)
					.build()
			dialog.show()
		}
	}

	fun requestWithdraw(balance: Double) {
		// Only the value 1 allows navigation; 0 or null toasts errorTip instead.
		if (cashAvailable == 1) {
			Navigator.forUrl("expectopatronum://withdraw")
					.withParam("balance", balance)
					.build()
					.start()
		} else {
			ToastUtil.showToast(errorTip)
		}
	}
}
