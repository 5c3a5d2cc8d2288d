/*
 * Keeps the current User and UserStatus in a lazily created singleton and persists each as JSON
 * through FileManager under "user" and "user_status". A status refresh runs refreshUserStatus,
 * then UserStatusCallback, then updateUserStatus and setUserStatus, which saves and posts
 * UserStatusChangedEvent; setUser and clearUser post login and logout events. loadUser and
 * loadUserStatus only return values and do not replace the in-memory fields.
 */
package com.sl.whale.user.util

import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.api.ApiFactory
import com.sl.whale.demo.apidemo.repo.ApiUserRxService
import com.sl.whale.init.BaseApplication
import com.sl.whale.login.event.LoginEvent2
import com.sl.whale.login.event.LogoutEvent
import com.sl.whale.preference.PreferenceHelper
import com.sl.whale.user.event.UserStatusChangedEvent
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.UserStatus
import com.selvanix.flow.async.AsyncExecutor
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.ObjectInputStream
import java.io.Serializable

class UserManager private constructor() {

    private object UserManagerHolder {
        val INSTANCE = UserManager()
    }

    companion object {
        val instance by lazy { UserManagerHolder.INSTANCE }
    }

    interface IGetUsesInfo {
        fun getPhone(phone: String)

    }

    private val TAG = "UserManager"

    private val gson = Gson()

    /**
     * Starts as an empty User until setUser runs; clearUser resets it to a fresh User.
     */
    private var user = User()

    private var userStatus = UserStatus()

    fun getUser(): User {
        return user
    }

    fun getUserStatus2(): UserStatus {
        return userStatus
    }

    /**
     * The request runs through RxApi with UserStatusCallback, which on success forwards the result
     * to updateUserStatus.
     */
    fun refreshUserStatus() {
        RxApi.execute(ApiFactory.getInstance().create(ApiUserRxService::class.java).getUserStatus(),
            UserStatusCallback())
    }

    fun setUserStatus(userStatus: UserStatus) {
        // The incoming status is kept unless the current one has priority and the new one is a
        // fallback: current hasPriority true with new isFallback true keeps the old status and
        // skips the save; any other combination replaces and caches it.
        if (!this.userStatus.hasPriority() || !userStatus.isFallback()) {
            this.userStatus = userStatus
            saveUserStatus(userStatus)
        }
    }

    fun updateUserStatus(status: UserStatus?) {
        // A null status throws here through !!; otherwise it becomes the current status before
        // setUserStatus runs its check and saves it.
        userStatus = status!!
        setUserStatus(userStatus)
        LogTrack.log(TAG, "updateUserStatus send update " + userStatus.toString())
        EventCenter.getInstance().post(UserStatusChangedEvent())
    }

    private fun saveUserStatus(status: UserStatus?) {
        status?.let {
            FileManager.instance.saveToCache(gson.toJson(it), "user_status")
        }
    }

    fun loadUserStatus(): UserStatus {
        return try {
            val dataFromCache = FileManager.instance.readCache("user_status")
            // A parse exception yields a fresh UserStatus instead.
            gson.fromJson(dataFromCache, UserStatus::class.java)
        } catch (e: Exception) {
            UserStatus()
        }
    }

    fun getUserId(): String {
        return getUser().userid;
    }

    /**
     * 去登录
     */
    fun checkLoginOrNetwork(): Boolean {
        // Returns true when the caller should stop: no network shows a toast first, and only with
        // a network does a status needing login open the guide route; false means proceed.
        if (NetworkUtil.isNetworkUnavailable()) {
            ToastUtil.show(R.string.whale_nonetwork_tip)
            return true
        }
        if (userStatus.needLogin()) {
            Navigator.create("expectopatronum://guide").build().navigate()
            return true
        }
        return false
    }

    fun getUserName(): String {
        return getUser().name
    }

    fun getHeadFile(): String {
        return getUser().headFile
    }

    fun setUser(user: User) {
        this.user = user
        EventCenter.getInstance().post(LoginEvent2())
        // saveUser receives this same instance, so its token is blanked in memory as well as
        // omitted from the cache.
        saveUser(user, "user")
    }
    /**
     * 清除user cache
     */
    fun clearUser() {
        user = User()
        EventCenter.getInstance().post(LogoutEvent())
        // Only the cached user file is removed; userStatus and its cache are untouched.
        FileManager.instance.deleteCache("user")
    }

    /**
     * 存储user, 不存token
     */
    private fun saveUser(user: User, fileName: String) {
        user.token = ""
        FileManager.instance.saveToCache(gson.toJson(user), fileName)
    }

    /**
     * When the JSON cache cannot be parsed, falls back to a Java-serialized object stored under
     * the same encoded name in app-private files via openFileInput, returning null if that also
     * fails.
     */
    fun loadUser(fileName: String): User? {
        try {
            val dataFromCache = FileManager.instance.readCache(fileName)
            return gson.fromJson(dataFromCache, User::class.java)
        } catch (e: Exception) {
            LogTrack.e("getDataFromCache file is :" + fileName, e.toString())
            val oldData = loadOldUser(fileName)
            return oldData as User?
        }
    }

    private fun loadOldUser(s: String): Serializable? {
        var result: Serializable? = null
        val encode = CacheFileName.encode(s)
        try {
            val fin = BaseApplication.getContext().openFileInput(encode)
            val ois = ObjectInputStream(fin)
            result = ois.readObject() as Serializable
            ois.close()
            fin.close()
        } catch (e: Exception) {
            LogTrack.e("getOldDataFromCache file is :" + s, e.toString())
        }
        return result
    }

    fun savePhone(phone: String) {
        // The write goes to PreferenceHelper on AsyncExecutor, so it may not be stored yet when
        // savePhone returns; fetchPhone reads the same "phone" key.
        AsyncExecutor.execute(Runnable { PreferenceHelper.getInstance().putString("phone", phone) })
    }


    fun fetchPhone(iGetUsesInfo: IGetUsesInfo) {
        // The callback runs on an IO thread, not on the caller's thread.
        Observable.create(PhoneFetcher(iGetUsesInfo)).subscribeOn(Schedulers.io()).subscribe()
    }

    fun clearUserStatusToken() {
        // Nothing here re-saves the status, so the cached user_status file keeps its token until
        // setUserStatus saves again.
        userStatus.setToken("")
    }

    /**
     * 影院主页等级图标 这里指是圆圈里的头像
     */
    fun getHomeLevelIcon(): Int {
        return getHomeLevelIconRes(userStatus.getLevel())
    }

    /**
     * 影院主页等级图标 这里指的是只有头像的那个 不是圆圈里的头像
     */
    fun getOnlyHomeLevelIcon(): Int {
        return getOnlyHomeLevelIconRes(userStatus.getLevel())
    }

    /**
     * 影院主页等级图标 这里指的是只有头像的那个 不是圆圈里的头像
     * 传入等级
     */
    fun getOnlyHomeLevelIconRes(lv : String): Int {
        // Maps level strings "0" to "9" to their drawables; any other value, such as "10" or "15",
        // falls through to the level-ten drawable.
        return when(lv) {
            "0" ->{
                R.drawable.whale_only_home_avatar_lv_zero
            }
            "1" ->{
                R.drawable.whale_only_home_avatar_lv_one
            }
            "2" ->{
                R.drawable.whale_only_home_avatar_lv_two
            }
            "3" ->{
                R.drawable.whale_only_home_avatar_lv_three
            }
            "4" ->{
                R.drawable.whale_only_home_avatar_lv_four
            }
            "5" ->{
                R.drawable.whale_only_home_avatar_lv_five
            }
            "6" ->{
                R.drawable.whale_only_home_avatar_lv_six
            }
            "7" ->{
                R.drawable.whale_only_home_avatar_lv_seven
            }
            "8" ->{
                R.drawable.whale_only_home_avatar_lv_eight
            }
            "9" ->{
                R.drawable.whale_only_home_avatar_lv_nine
            }
            else -> {
                R.drawable.whale_only_home_avatar_lv_ten
            }
        }
    }
    /**
     * 影院主页等级图标 这里指是圆圈里的头像
     * 传入等级
     */
    fun getHomeLevelIconRes(lv : String): Int {
        // Same mapping as getOnlyHomeLevelIconRes but with the ring variants, except that "0"
        // reuses the plain level-zero drawable.
        return when(lv) {
            "0" ->{
                R.drawable.whale_only_home_avatar_lv_zero
            }
            "1" ->{
                R.drawable.whale_home_avatar_lv_one
            }
            "2" ->{
                R.drawable.whale_home_avatar_lv_two
            }
            "3" ->{
                R.drawable.whale_home_avatar_lv_three
            }
            "4" ->{
                R.drawable.whale_home_avatar_lv_four
            }
            "5" ->{
                R.drawable.whale_home_avatar_lv_five
            }
            "6" ->{
                R.drawable.whale_home_avatar_lv_six
            }
            "7" ->{
                R.drawable.whale_home_avatar_lv_seven
            }
            "8" ->{
                R.drawable.whale_home_avatar_lv_eight
            }
            "9" ->{
                R.drawable.whale_home_avatar_lv_nine
            }
            else -> {
                R.drawable.whale_home_avatar_lv_ten
            }
        }
    }
}
