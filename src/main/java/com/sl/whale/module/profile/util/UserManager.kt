/*
 * Holds the signed-in user and its status in one process-wide instance, and keeps them in step
 * with local JSON files, the request session, the A/B-test account and the group-user service.
 * Every save runs through applyUser, which pushes the identity to those services, stores the user
 * in memory and writes the file with the token blanked. Assigning user or calling saveUser also
 * posts LoginCancelEvent and reloads barrage skins. loadUser reads the file back, fills gaps from
 * snake_case keys and falls back to an older serialized file. The many aliases below all return
 * these same fields.
 */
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
    /**
     * Assigning a user (as the login flow does) saves it like [saveUser].
     */
    var user: User = User()
        @JvmName("userValue") get
        /**
         * Every outside assignment runs the full save, so even the blank User() that logout
         * assigns is pushed to the session and written to file.
         */
        @JvmName("assignUser") set(value) {
            field = value
            if (!applying) saveUser(value)
        }

    /** True while [applyUser] stores the user it is saving (no second save). */
    private var applying = false

    /**
     * Replaced only through updateUserStatus, which may refuse the new value, so it stays a
     * default UserStatus until an accepted status arrives.
     */
    var userStatus: UserStatus = UserStatus()
        @JvmName("userStatusValue") get
        private set

    private val gson = Gson()

    /**
     * Evaluated on each access, so the gray environment and the normal one keep separate files,
     * and switching environment switches which file is read and written.
     */
    private val userFileName: String
        get() = if (isPreEnvironment()) "user_pre" else "user"

    private val userStatusFileName: String
        get() = if (isPreEnvironment()) "user_status_pre" else "user_status"

    companion object {
        /**
         * SYNCHRONIZED creates the instance once even under concurrent first access; INSTANCE
         * below is set when the companion initializes, so loading the companion already creates
         * it.
         */
        @get:JvmName("instanceValue")
        val instance: UserManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserManager() }

        // Callers reach the one instance under several names.
        fun getInstance(): UserManager = instance
        fun getInstanceLazy(): UserManager = instance
        fun getUser(): UserManager = instance
        fun getAccount(): UserManager = instance
        fun get(): UserManager = instance
        fun getCurrent(): UserManager = instance
        fun current(): UserManager = instance
        fun getCurrentUser(): UserManager = instance
        fun getUserInfo(): UserManager = instance
        @get:JvmName("userManager")
        val user: UserManager get() = instance
        @get:JvmName("currentUserManager")
        val currentUser: UserManager get() = instance
        @JvmField
        val INSTANCE: UserManager = instance
    }

    /** `UserManager.instance()` reads the same instance. */
    operator fun invoke(): UserManager = this

    private fun isPreEnvironment(): Boolean {
        return AppEnvironmentManager.getInstance().isGrayEnvironment
    }


    /**
     * Works on the persisted copy rather than the in-memory user: the file copy has an empty token
     * (see saveUserToFile), so the new token is set on it, newRegister is reset to 0 and it gets
     * the full save. If no file copy loads, the user is left unchanged.
     */
    fun updateToken(token: String?) {
        val loadUser = loadUser(userFileName)
        if (loadUser != null) {
            loadUser.token = token
            loadUser.newRegister = 0
            saveUser(loadUser)
        }
        // A missing or unreadable status file gives a default UserStatus, which updateUserStatus
        // ignores when the held status already has user exp; otherwise it is reapplied and
        // rewritten.
        updateUserStatus(loadUserStatus())
    }

    fun saveUser(user: User) {
        if (user.isNewRegister == null) {
            user.newRegister = user.newRegister
        }
        // Services, memory and file are updated first, so the event and the skin reload that
        // follow see the new user.
        applyUser(user)
        EventCenter2.getInstance().post(LoginCancelEvent())
        WhaleUserInfoHelper.loadBarrageSkins()
    }

    /**
     * Sends the name and id to the A/B test and the token, id and name to the request session
     * (token as sid). It then stores the user, notifies the new-user guide and sets the group user
     * id, or "" when userid is null. No LoginCancelEvent is posted here, unlike saveUser.
     */
    fun applyUser(user: User) {
        UTABTest.updateUserAccount(user.name, user.userid)
        val context = LoginContext().apply {
            sid = user.token
            userId = user.userid
            nickname = user.name
        }
        MtopSessionManager.updateSession(context)
        // The flag makes the user setter skip saveUser; without it, saveUser would call applyUser
        // again and recurse without end.
        applying = true
        this.user = user
        applying = false
        saveUserToFile(user)
        NewUserGuideManager.onUserUpdated()
        WhaleGroupUserService.setUserId(user.userid ?: "")
    }

    private fun saveUserToFile(user: User) {
        // The token is cleared on the passed object before serializing, so the file never holds
        // it; applyUser passes the object it just stored in user, so that object's token reads
        // empty afterwards as well.
        user.token = ""
        WhaleConfigFileManager.registerDirectory()
            .saveContent(userFileName, WhaleFileType.FILE_TYPE_NULL, gson.toJson(user))
    }


    /**
     * login reaches the launcher only when showNotice is true; otherwise the launcher always gets
     * false, false.
     */
    fun logout(login: Boolean = false, showNotice: Boolean = true) {
        UTABTest.updateUserAccount(null, null)
        // Through the setter this saves the blank user, which writes its file before the file is
        // deleted below.
        user = User()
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
        // Rejects a status whose exp is default while the held one has exp, so incomplete data
        // cannot erase known exp; any other status replaces the held one and is saved.
        if (this.userStatus.hasUserExp() && userStatus.isUserExpDefault) {
            return //覆盖信息不完整
        }
        this.userStatus = userStatus
        saveUserStatus(userStatus)
    }

    /**
     * A null status is ignored and nothing is written.
     */
    private fun saveUserStatus(us: UserStatus?) {
        us?.let {
            WhaleConfigFileManager.registerDirectory()
                .saveContent(userStatusFileName, WhaleFileType.FILE_TYPE_NULL, gson.toJson(us))
        }
    }

    /**
     * Any exception, such as a missing file or malformed JSON, yields a default UserStatus
     * instead.
     */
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
        @JvmName("userIdValue") get() = user.userid ?: ""

    val userName: String
        @JvmName("userNameValue") get() = user.name ?: ""

    val headFile2: String
        get() = user.headFile ?: ""


    val identityRole2: Int
        get() = user.identityRole


    val gender: Int
        get() = user.gender


    /**
     * A zero or negative stored duration falls back to 20; for example 0 gives 20, 30 gives 30.
     */
    val barrageRecordMaxDurationOrDefault: Int
        get() = if (user.barrageRecordMaxDuration > 0) user.barrageRecordMaxDuration else 20

    val barrageSkinId: Int
        get() = user.barrageSkinId


    /**
     * A null flag counts as not new.
     */
    fun isNewUser(): Boolean = user.newUserFlag ?: false

    val hasProducts: Boolean
        get() = user.productCount > 0

    /**
     * Stored as Int and widened here.
     */
    val thumbUpCount: Long
        get() = user.thumbUpCount.toLong()


    /**
     * After Gson parses the file, each field still null, empty or zero is refilled from the
     * snake_case key in the same JSON, so files written under either naming load. Empty content
     * gives null from Gson, and the refill is skipped.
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
                // For example, if Gson leaves userid null and the JSON has "userid":"42", userid
                // becomes "42"; if that key is absent too, it becomes "" rather than null.
                if (user.userid.isNullOrEmpty()) user.userid = jsonObject.optString("userid", "")
                if (user.currentCity.isNullOrEmpty()) user.currentCity =
                    jsonObject.optString("current_city", "")
                if (user.headFile.isNullOrEmpty()) user.headFile =
                    jsonObject.optString("head_file", "")
                if (user.barrageRecordMaxDuration == 0) user.barrageRecordMaxDuration =
                    jsonObject.optInt("barrage_record_max_duration", 0)
                if (user.barrageSkinId == 0) user.barrageSkinId =
                    jsonObject.optInt("barrage_skin_id", 0)

                // Both null and 0 fall back to "auto_send_danmu_bottle"; an absent key gives 0, so
                // this field is never null after loading.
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
            LogTrack.e("getDataFromCache file is :$fileName", e.toString())
            // Reached on any exception while parsing or refilling; the older file is found by the
            // same name, hashed in loadSerializedUser.
            user = loadSerializedUser(fileName) as User?
        }
        return user
    }

    /**
     * Reads one Java-serialized object from a private app file named by the short MD5 of tag;
     * returns null on any failure, including a missing file.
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
        // The write runs on AsyncExecutor, off the calling thread, so a requestPhone issued right
        // after may not yet see it.
        AsyncExecutor.execute { SecurityLocalKVStorage.getInstance().putString("phone", phone) }
    }

    /**
     * The callback runs on an io thread, not the caller's, and gets "" when no phone is stored.
     * The Observable never emits; it only moves the read off the caller's thread.
     */
    fun requestPhone(iGetUsesInfo: IGetUsesInfo) {
        Observable.create(ObservableOnSubscribe<String> {
            iGetUsesInfo.getPhone(SecurityLocalKVStorage.getInstance().getString("phone", "") ?: "")
        }).subscribeOn(Schedulers.io()).subscribe()
    }


    interface IGetUsesInfo {
        fun getPhone(phone: String)
    }

    // ---- the names callers read the signed-in user under ----

    fun getUser(): User = user
    /**
     * Goes through the full saveUser path, event included, unlike updateUser and setLoginInfo.
     */
    fun setUser(user: User) = saveUser(user)
    fun getUserStatus(): UserStatus = userStatus
    fun getCurrentUser(): User = user
    val currentUser: User @JvmName("currentUserValue") get() = user
    val userInfo: User @JvmName("userInfoValue") get() = user
    fun getUserInfo(): User = user
    fun getUserInfoData(): User = user
    fun getLoginInfo(): User = user
    val entity: UserManager get() = this

    /** Saves a changed copy of the signed-in user (profile edit, binding). */
    fun updateUser(user: User) = applyUser(user)
    fun setLoginInfo(user: User) = applyUser(user)

    fun getUserId(): String = userId
    fun userId(): String = userId
    fun getCurrentUserId(): String = userId
    fun currentUserId(): String = userId
    val currentUserId: String @JvmName("currentUserIdValue") get() = userId
    val id: String get() = userId
    val uid: String @JvmName("uidValue") get() = userId
    fun getUid(): String = userId
    val uId: String get() = userId
    val userUid: String get() = userId
    val userIdText: String get() = userId
    val passport: String get() = userId

    fun getUserName(): String = userName
    val name: String get() = userName
    val nickname: String get() = userName
    val nickName: String @JvmName("nickNameValue") get() = userName
    fun getNickName(): String = userName

    val headFile: String get() = headFile2
    val avatar: String @JvmName("avatarValue") get() = headFile2
    fun getAvatar(): String = headFile2
    val avatarUrl: String @JvmName("avatarUrlValue") get() = headFile2
    fun getAvatarUrl(): String = headFile2
    val avatarPath: String get() = headFile2
    fun getUserAvatar(): String = headFile2

    val skinId: Int @JvmName("skinIdValue") get() = barrageSkinId
    fun getSkinId(): Int = barrageSkinId
    fun getRecordLimitSeconds(): Int = barrageRecordMaxDurationOrDefault
    fun getProductCount(): Long = user.productCount

    val isLoggedIn: Boolean @JvmName("isLoggedInValue") get() = isLogin()
    /**
     * Reads login state from LoginManager only; it does not look at user or userId held here.
     */
    fun isLogin(): Boolean = com.sl.whale.module.profile.manager.LoginManager.instance.isLoggedIn()

    /** A user whose account is blocked from the new-user guide: the defriend flag is set. */
    val isNewUserBlocked: Boolean get() = user.defriendFlag != 0

    fun getPhone(callback: IGetUsesInfo) = requestPhone(callback)
}
