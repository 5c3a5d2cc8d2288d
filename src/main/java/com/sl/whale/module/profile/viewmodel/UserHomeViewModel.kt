/*
 * Loads one user's home profile and badge list and exposes them through LiveData. loadUserHome
 * replaces the id given at construction, and toggleDefriend and loadBadges act on whichever id was
 * set last. When the loaded id matches the signed-in user, the response also refreshes the cached
 * user and the send-barrage switch. toggleDefriend flips the block flag on the already loaded home
 * data only after the attention helper calls back.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.feed.drift.BarrageSwitch
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.UserBadge
import com.sl.whale.module.profile.model.UserHomePO
import com.sl.whale.module.profile.model.resp.UserInfoResp
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import io.reactivex.schedulers.Schedulers

class UserHomeViewModel(private var userId: String) : KtxContext() {
	private val userHomeService = ApiServiceFactory
			.getInstance()
			.create(ApiUserHomeInfoRxService::class.java)
	val homeData = MutableLiveData<UserHomePO>()
	val badgeData = MutableLiveData<UserBadge>()
	val danmuRedDot = MutableLiveData<Boolean>()
	private val listData = MutableLiveData<ArrayList<Any>>()
	private val pendingFlag = MutableLiveData<Boolean>()

	fun loadUserHome(userId: String) {
		this.userId = userId
		RxApi.execute(
				this,
				userHomeService.getUserHomeInfo(userId).subscribeOn(Schedulers.io()),
				object : WhaleRxSubscriber<BaseResp<UserInfoResp>>() {
					override fun success(result: BaseResp<UserInfoResp>?) {
						super.success(result)
						// The barrage switch follows the server value only on the user's own
						// profile: 1 turns sending on, any other number turns it off.
						val barrageToggle = result?.data?.user?.autoSendBottleOpen?.toInt()
						if (barrageToggle != null) {
							if (TextUtils.equals(UserManager.getInstance().currentUserId, userId)) {
								BarrageSwitch.setSendBarrageOpen(barrageToggle == 1)
							}
						}
						// Status "2000" or missing data clears homeData to null; data that has no
						// user leaves homeData unchanged.
						if (result?.status != "2000" && result?.data != null) {
							result.data?.user?.let {
								updateCachedUser(userId, it)
								homeData.value = it
								danmuRedDot.postValue(it.danmuTabRedDot)
							}
						} else {
							homeData.value = null
						}
						// The bottle count is saved whenever the response carries one, whatever
						// the status.
						result?.data?.user?.barrageBottleCount?.let { newCount ->
							BarrageBottleCount.saveBottleCount(newCount)
						}
					}
				})
	}

	private fun updateCachedUser(targetUserId: String, userData: User) {
		// Only the signed-in user's own profile is written to the local cache.
		if (targetUserId == UserManager.getInstance().currentUserId) {
			UserManager.getInstance().saveUser(userData)
		}
	}

	fun toggleDefriend(callback: ((Boolean) -> Unit)? = null) {
		val userData = homeData.value
		// A loaded flag of 0 requests 1, and any other value, or no loaded data, requests 0.
		val targetFlag = if (userData?.defriendFlag == 0) 1 else 0
		WhaleAttentionHelper.getInstanceLazy().blockUser(
				userId,
				targetFlag
		) {
			// The local flip happens only if home data was loaded; the callback gets true when the
			// new flag is 1.
			if (userData != null) {
				userData.defriendFlag = if (userData.defriendFlag == 1) 0 else 1
				homeData.postValue(userData)
				callback?.invoke(userData.defriendFlag == 1)
			}
		}
	}

	fun loadBadges() {
		val userIdLong = userId.safeToLong()
		RxApi.execute(
				this,
				userHomeService.getUserBadgeList(userIdLong),
				object : WhaleRxSubscriber<BaseResp<UserBadge>>() {
					// The list is trimmed in place, so badgeData receives the same response object
					// holding the shortened list.
					override fun showInitState(result: BaseResp<UserBadge>?) {
						super.showInitState(result)
						val badges = result?.data?.data
						if (!badges.isNullOrEmpty()) {
							// keep at most the last three badges, newest first
							val badgeCount = 3
							val showCount = badgeCount.coerceAtMost(badges.size)
							val shownBadges = ArrayList<UserBadge.Badge>()
							// For five badges, showCount is 3 and i runs 4, 3, 2, adding
							// badges[4], badges[3] and badges[2].
							for (i in badges.size - 1 downTo badges.size - showCount) {
								shownBadges.add(badges[i])
							}
							result?.data?.data = shownBadges
						}
						badgeData.value = result?.data
					}

					// API and transport errors both publish null so observers can clear the badge
					// row.
					override fun onApiError(code: ResponseCode, msg: String) {
						super.onApiError(code, msg)
						badgeData.value = null
					}

					override fun onError(throwable: Throwable) {
						super.onError(throwable)
						badgeData.value = null
					}
				})
	}
}
