package com.sl.whale.module.profile.util

import android.text.TextUtils
import com.alibaba.ut.abtest.UTABTest
import com.alibaba.xlab.im.adapter.service.WhaleGroupUserService
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.google.gson.Gson
import com.sl.whale.common.adapter.mtop.MtopSessionManager
import com.sl.whale.common.util.Md5Utils
import com.sl.whale.common.util.storage.SecurityLocalKVStorage
import com.sl.whale.data.api.AppEnvironmentManager
import com.sl.whale.manager.file.WhaleConfigFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.sl.whale.module.login.event.LoginActivityLauncher
import com.sl.whale.module.login.event.LoginCancelEvent
import com.sl.whale.module.profile.WhaleUserInfoHelper
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.UserStatus
import com.taobao.tao.remotebusiness.login.LoginContext
import com.selvanix.flow.async.AsyncExecutor
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.ObjectInputStream
import java.io.Serializable
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class UserManager private constructor() {
    var user: User = User()
        private set

    var userStatus: UserStatus = UserStatus()
        private set

    private val gson = Gson()

    /**
     * Gray and production builds use separate files, so switching environments never loads the
     * other side's account.
     */
    private val userFileName: String
        get() = if (isPreEnvironment()) "user_pre" else "user"

    private val userStatusFileName: String
        get() = if (isPreEnvironment()) "user_status_pre" else "user_status"

    companion object {
        /**
         * Creation is synchronized, so every thread sees the same instance.
         */
        val instance: UserManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserManager() }
    }

    private fun isPreEnvironment(): Boolean {
        return AppEnvironmentManager.getInstance().isGrayEnvironment
    }


    /**
     * When no stored user exists, only the user status is refreshed. newRegister is reset to 0
     * because this path is not a fresh registration.
     */
    fun updateToken(token: String?) {
        val loadUser = loadUser(userFileName)
        if (loadUser != null) {
            loadUser.token = token
            loadUser.newRegister = 0
            saveUser(loadUser)
        }
        updateUserStatus(loadUserStatus())
    }

    fun saveUser(user: User) {
        if (user.isNewRegister == null) {
            user.newRegister = user.newRegister
        }
        applyUser(user)
        EventCenter2.getInstance().post(LoginCancelEvent())
        WhaleUserInfoHelper.loadBarrageSkins()
    }

    fun applyUser(user: User) {
        UTABTest.updateUserAccount(user.name, user.userid)
        val context = LoginContext().apply {
            sid = user.token
            userId = user.userid
            nickname = user.name
        }
        MtopSessionManager.updateSession(context)
        // This is the same object that saveUserToFile blanks the token on, so after applyUser the
        // in-memory user.token is "" as well. The sid was already handed to MtopSessionManager
        // above, so that update must stay before saveUserToFile.
        this.user = user
        saveUserToFile(user)
        NewUserGuideManager.onUserUpdated()
        WhaleGroupUserService.setUserId(user.userid ?: "")
    }

    private fun saveUserToFile(user: User) {
        // The token is never written to disk. The persisted JSON always carries an empty token.
        user.token = ""
        WhaleConfigFileManager.registerDirectory()
            .saveContent(userFileName, WhaleFileType.FILE_TYPE_NULL, gson.toJson(user))
    }


    fun logout(login: Boolean = false, showNotice: Boolean = true) {
        UTABTest.updateUserAccount(null, null)
        user = User()
        // With showNotice false, the login argument is ignored and the launcher is posted with
        // both flags false.
        if (showNotice) {
            EventCenter2.getInstance().post(LoginActivityLauncher(login))
        } else {
            EventCenter2.getInstance().post(LoginActivityLauncher(false, false))
        }
        //清除文件数据中心存储的用户信息
        WhaleConfigFileManager.registerDirectory().deleteContent(userFileName, WhaleFileType.FILE_TYPE_NULL)
        //退出私信
        XIMCenterImpl.authService.logout()
    }

    fun updateUserStatus(userStatus: UserStatus) {
        // An incoming status without user experience does not overwrite a stored status that has
        // it. The call returns without saving.
        if (this.userStatus.hasUserExp() && userStatus.isUserExpDefault) {
            return //覆盖信息不完整
        }
        this.userStatus = userStatus
        saveUserStatus(userStatus)
    }

    private fun saveUserStatus(us: UserStatus?) {
        us?.let {
            WhaleConfigFileManager.registerDirectory()
                .saveContent(userStatusFileName, WhaleFileType.FILE_TYPE_NULL, gson.toJson(us))
        }
    }

    private fun loadUserStatus(): UserStatus {
        try {
            val dataJson = WhaleConfigFileManager.registerDirectory()
                .readContent(userStatusFileName, WhaleFileType.FILE_TYPE_NULL)
            return gson.fromJson(dataJson, UserStatus::class.java)
        } catch (ignored: Exception) {
        }
        return UserStatus()
    }

    val userId: String
        get() = user.userid ?: ""

    val userName: String
        get() = user.name ?: ""

    val headFile2: String
        get() = user.headFile ?: ""


    val identityRole2: Int
        get() = user.identityRole


    val gender: Int
        get() = user.gender


    /**
     * Any value that is zero or negative falls back to 20.
     */
    val barrageRecordMaxDurationOrDefault: Int
        get() = if (user.barrageRecordMaxDuration > 0) user.barrageRecordMaxDuration else 20

    val barrageSkinId: Int
        get() = user.barrageSkinId


    /**
     * A missing flag counts as not new.
     */
    val isNewUser: Boolean
        get() = user.newUserFlag ?: false

    val hasProducts: Boolean
        get() = user.productCount > 0

    val thumbUpCount: Long
        get() = user.thumbUpCount.toLong()


    /**
     * This only returns the stored user. It does not replace this.user, which stays an empty User
     * until applyUser or logout sets it.
     */
    fun loadUser(fileName: String): User? {
        var user: User? = null
        try {
            val dataJson =
                WhaleConfigFileManager.registerDirectory().readContent(fileName, WhaleFileType.FILE_TYPE_NULL)
            user = gson.fromJson(dataJson, User::class.java)
            //新旧存储数据格式（切换时同一个变量名的属性取值不一致）， 新有则拿新的，新无则拿旧的。
            if (!TextUtils.isEmpty(dataJson) && user != null) {
                val jsonObject = JSONObject(dataJson)
                if (user.userid.isNullOrEmpty()) user.userid = jsonObject.optString("userid", "")
                if (user.currentCity.isNullOrEmpty()) user.currentCity =
                    jsonObject.optString("current_city", "")
                if (user.headFile.isNullOrEmpty()) user.headFile =
                    jsonObject.optString("head_file", "")
                if (user.barrageRecordMaxDuration == 0) user.barrageRecordMaxDuration =
                    jsonObject.optInt("barrage_record_max_duration", 0)
                if (user.barrageSkinId == 0) user.barrageSkinId =
                    jsonObject.optInt("barrage_skin_id", 0)

                // A null value and a zero value both fall back to the legacy key.
                if (user.autoSendBottleOpen != null) {
                    if (user.autoSendBottleOpen == 0) {
                        user.autoSendBottleOpen =
                            jsonObject.optInt("auto_send_danmu_bottle", 0)
                    }
                } else {
                    user.autoSendBottleOpen = jsonObject.optInt("auto_send_danmu_bottle", 0)
                }
                if (user.newRegister == 0) user.newRegister =
                    jsonObject.optInt("new_register", 0)
                if (user.uniqId.isNullOrEmpty()) user.uniqId = jsonObject.optString("uniq_id", "")
                if (user.uniqIdChanged == 0) user.uniqIdChanged =
                    jsonObject.optInt("uniq_id_changed", 0)
                if (user.realFollowCount == 0) user.realFollowCount =
                    jsonObject.optInt("real_follow_count", 0)
                if (user.productCount == 0L) user.productCount =
                    jsonObject.optLong("product_count", 0L)
                if (user.thumbupLikeCount == 0L) user.thumbupLikeCount =
                    jsonObject.optLong("thumbup_like_count", 0L)
                if (user.thumbUpCount == 0) user.thumbUpCount =
                    jsonObject.optInt("thumbup_count", 0)
            }
        } catch (e: Exception) {
            // If reading or parsing fails, the user is read from the older Java-serialized file
            // instead.
            LogTrack.e("getDataFromCache file is :$fileName", e.toString())
            user = loadSerializedUser(fileName) as User?
        }
        return user
    }

    /**
     * That file is named by md5Short of the tag in app-private storage. Any failure is logged and
     * returns null.
     */
    private fun loadSerializedUser(tag: String): Serializable? {
        var data: Serializable? = null
        val key = Md5Utils.md5Short(tag)
        try {
            val fis = BaseApplication.getInstance().openFileInput(key)
            val ois = ObjectInputStream(fis)
            data = ois.readObject() as Serializable
            ois.close()
            fis.close()

        } catch (e: Exception) {
            LogTrack.e("getOldDataFromCache file is :$tag", e.toString())
        }

        return data
    }

    fun savePhone(phone: String) {
        // The write is asynchronous, so this returns before the value is stored.
        AsyncExecutor.execute { SecurityLocalKVStorage.getInstance().putString("phone", phone) }
    }

    /**
     * The callback receives "" when no phone has been saved.
     */
    fun requestPhone(iGetUsesInfo: IGetUsesInfo) {
        Observable.create(ObservableOnSubscribe<String> {
            iGetUsesInfo.getPhone(SecurityLocalKVStorage.getInstance().getString("phone", "") ?: "")
        }).b(Schedulers.b()).l()
    }


    interface IGetUsesInfo {
        fun getPhone(phone: String)
    }
}
