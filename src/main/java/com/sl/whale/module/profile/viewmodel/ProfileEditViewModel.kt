/*
 * Keeps an editable copy of the signed-in user's profile fields, compares it with UserManager's
 * current user, and sends changed fields to the server. Callers change editingUser and then call
 * saveProfile, which copies the edits into UserManager, posts the update request, and reports the
 * outcome through toasts and saveResult. uploadHeadImage uploads an avatar file, stores the
 * returned URL on the current user and sets headChanged, so that the next saveProfile is not
 * skipped even if no text field differs. Both network calls show and clear an optional StateLayout
 * loading state through one shared helper.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.R
import com.sl.whale.common.util.StateLayoutHelper
import com.sl.whale.component.uploader.AvatarUploadManager
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.req.UserInfoEditReq
import com.sl.whale.module.profile.model.resp.UserHeadImageUploadResp
import com.sl.whale.module.profile.model.resp.UserInfoResp
import com.sl.whale.module.profile.repository.ApiUserInfoEditRxService
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class ProfileEditViewModel : KtxContext() {
	val saveResult = MutableLiveData<Boolean>()
	val toastMessage = MutableLiveData<String>()
	val statusCode = MutableLiveData<Int>()
	private val loadingHelper = StateLayoutHelper()
	private val userInfoService = ApiServiceFactory.getInstance().create(ApiUserInfoEditRxService::class.java)

	/**
	 * Snapshot taken once when the view model is built; hasUnsavedChanges compares it field by
	 * field against the live current user.
	 */
	var editingUser = createUserSnapshot()
	/**
	 * Set after an avatar upload completes so hasUnsavedChanges reports a change even when every
	 * text field matches.
	 */
	var headChanged = false

	fun saveProfile(loadingLayout: StateLayout?, showSuccessToast: Boolean = true) {
		// Nothing differs, so no request is sent and saveResult is left unchanged.
		if (!hasUnsavedChanges()) {
			return
		}
		// The local user is updated before the network check, so the edits stay in UserManager
		// even when offline or when the request later fails.
		syncToUserManager()
		if (NetworkUtil2.isNoNetwork()) {
			ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
			return
		}
		val req = buildRequest()
		loadingLayout?.let { loadingHelper.showLoading(it) }
		RxApi.execute(this, userInfoService.updateUserInfo(req.buildReq()), object : WhaleRxSubscriber<BaseResp<UserInfoResp>>() {
			override fun success(o: BaseResp<UserInfoResp>?) {
				super.success(o)
				loadingLayout?.let { loadingHelper.resetLayout(it) }
				if (o != null) {
					// Status "0" is success; "2000" shows no toast but still publishes false
					// below, and any other status toasts the server message.
					if (o.status == "0") {
						if (showSuccessToast) {
							ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_user_edit_success_tip))
						}
						o.data?.user?.let {
							// Takes the server's uniqIdChanged value into the snapshot so the sync
							// that follows writes it into UserManager.
							editingUser.uniqIdChanged = it.uniqIdChanged
						}
						syncToUserManager()
						(o.data?.user as? User)?.let {
							UserManager.getInstance().updateUser(it)
						}
					} else if (o.status != "2000") {
						ToastUtil.showToast(o.msg)
					}
					// Published only when a response body arrived; for example status "2000" gives
					// false.
					saveResult.value = o.status == "0"
				}
			}

			// Transport errors clear the loading state and toast, but saveResult is not updated.
			override fun onError(throwable: Throwable) {
				if (DebugUtil.isDebug()) {
					throwable.printStackTrace()
				}
				loadingLayout?.let { loadingHelper.resetLayout(it) }
				toastError(throwable)
			}
		})
	}

	fun uploadHeadImage(filePath: String, loadingLayout: StateLayout?) {
		if (NetworkUtil2.isNoNetwork()) {
			ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
			return
		}
		loadingLayout?.let { loadingHelper.showLoading(it) }
		AvatarUploadManager().upload(
				this,
				"user_head",
				filePath,
				object : WhaleUploadManager.WhaleUploadCallback {
					override fun onProgress(progress: Float) {
					}

					// A failed upload only clears the loading state; headChanged stays as it was.
					override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
						loadingLayout?.let { loadingHelper.resetLayout(it) }
					}

					override fun onComplete(resp: Serializable?) {
						ToastUtil.showToast("上传成功")
						headChanged = true
						(resp as? UserHeadImageUploadResp)?.let {
							val headFile = it.url
							val user = UserManager.getInstance().currentUser
							// The user is saved only when the URL actually differs from the stored
							// one.
							if (user.headFile != headFile) {
								user.headFile = headFile
								UserManager.getInstance().saveUser(user)
							}
						}
						loadingLayout?.let { loadingHelper.resetLayout(it) }
					}
				}
		)
	}

	private fun buildRequest(): UserInfoEditReq {
		return UserInfoEditReq().apply {
			name = editingUser.name
			uniq_id = editingUser.uniqId
			birth = editingUser.birth
			// The request carries gender as text, while the model keeps its own type.
			gender = editingUser.gender.toString()
			current_city = editingUser.currentCity
			slogan = editingUser.slogan
		}
	}

	/**
	 * Writes the seven snapshot fields, including uniqIdChanged, onto the shared current user and
	 * then hands that same object to updateUser.
	 */
	private fun syncToUserManager() {
		UserManager.getInstance().currentUser.apply {
			name = editingUser.name
			uniqId = editingUser.uniqId
			birth = editingUser.birth
			slogan = editingUser.slogan
			gender = editingUser.gender
			currentCity = editingUser.currentCity
			uniqIdChanged = editingUser.uniqIdChanged
		}
		UserManager.getInstance().updateUser(UserManager.getInstance().currentUser)
	}

	/**
	 * Copies each field from UserManager's current user; the head image is not part of the
	 * snapshot.
	 */
	fun createUserSnapshot(): User = User().apply {
		name = UserManager.getInstance().currentUser.name
		uniqId = UserManager.getInstance().currentUser.uniqId
		birth = UserManager.getInstance().currentUser.birth
		gender = UserManager.getInstance().currentUser.gender
		currentCity = UserManager.getInstance().currentUser.currentCity
		slogan = UserManager.getInstance().currentUser.slogan
		uniqIdChanged = UserManager.getInstance().currentUser.uniqIdChanged
	}

	/**
	 * Compares six fields plus headChanged; uniqIdChanged is not compared, so a change there alone
	 * does not count as unsaved.
	 */
	fun hasUnsavedChanges(): Boolean {
		return editingUser.name != UserManager.getInstance().currentUser.name ||
				editingUser.uniqId != UserManager.getInstance().currentUser.uniqId ||
				editingUser.birth != UserManager.getInstance().currentUser.birth ||
				editingUser.gender != UserManager.getInstance().currentUser.gender ||
				editingUser.currentCity != UserManager.getInstance().currentUser.currentCity ||
				editingUser.slogan != UserManager.getInstance().currentUser.slogan ||
				headChanged
	}
}
