/*
 * A debug launcher screen in which each public method that takes a View handles one button. Most
 * of them open another activity, follow a Navigator route, or send a request through RxApi,
 * passing one of the nested WhaleRxSubscriber callbacks. After the content view is created, the
 * screen shows the device utdid and score, and colours the ear-echo button from a stored
 * preference that clickEarEcho toggles. The three API service fields are built in the init block,
 * before any handler can run. The companion object holds a self-reposting Runnable that shows a
 * pop view again every 15 seconds after clickPopApp starts it, and onContentViewCreated removes
 * any pending post of it.
 */
package com.sl.whale.module.demo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.appmonitor.WhaleRequestMonitor
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.media.GallerySelectorListener
import com.sl.whale.component.media.MediaSelector
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.SelectGalleryParams
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.ui.PublishResultPopView
import com.sl.whale.module.common.view.widget.apppopview.ui.debug.DebugLogger
import com.sl.whale.module.demo.api.ApiRequestListActivity
import com.sl.whale.module.demo.audioplayer.DemoAudioPlayerActivity
import com.sl.whale.module.demo.audiorecorder.DemoAudioRecorderActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.work.repository.ApiWorkFeedService
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.produce.solo.ui.SoloRecordActivity
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.resp.ProductStatusResp
import com.sl.whale.module.profile.model.resp.UserRelationStatusResp
import com.sl.whale.module.profile.model.resp.WorkListResp
import com.sl.whale.module.profile.repository.ApiUserFollowService
import com.sl.whale.module.profile.repository.ApiUserThumbupService
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.profile.view.WhaleSettingActivity
import com.sl.whale.module.profile.view.WhaleUserInfoEditActivity
import com.ta.utdid2.device.UTDevice
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ClipboardUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlinx.android.synthetic.main.activity_demo.*

class DemoActivity : WhaleUiActivity() {
    // Created once in the init block from ApiServiceFactory. Only clickLoadWorkFeed reads it.
    private val workFeedService: ApiWorkFeedService
    // Created in the init block and shared by clickLikeWorksList, clickThumbup and clickThumbdown.
    private val thumbupService: ApiUserThumbupService
    // Created in the init block and used by clickFollow and clickUnFollow.
    private val followService: ApiUserFollowService

    override fun initUiModel(): Int {
        return 0
    }

    // Inflates activity_demo through the base class helper. The synthetic references demoUtdid and
    // device_score used in getCommonViewModel resolve against this layout, so they are only valid
    // after this returns.
    protected override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return this.inflaterView(inflater, R.layout.activity_demo, viewGroup)
    }

    // The base class runs first. The ear-echo flag defaults to DebugUtil.isDebug() when nothing is
    // stored, which is the same default clickEarEcho reads, so the button colour and the toggle
    // agree on a fresh install.
    protected override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        val view: View? = this.findViewById(R.id.btn_earecho)
        val enable: Boolean = WhaleSharePreference.getInstance().getBooleanForWhale("ear_echo_enable",
                DebugUtil.isDebug())
        this.setEarEchoBackground(view, enable)
        getCommonViewModel()
        // loopShowPopRunnable lives in the companion, so a post made by an earlier instance of
        // this screen can still be pending on the main handler. Removing it here stops that
        // repeating pop view when the screen is built again.
        getMainHandler().removeCallbacks(loopShowPopRunnable)
    }

    // Fills two text views. The builder is replaced with a new one before the second label, so the
    // utdid text does not leak into the device-score line.
    fun getCommonViewModel() {
        var stringBuilder = StringBuilder()
        stringBuilder.append("Utdid:")
        val utdid = UTDevice.getUtdid(ContextUtil.getContext())
        stringBuilder.append(utdid)
        demoUtdid.text = stringBuilder.toString()
        stringBuilder = StringBuilder()
        stringBuilder.append("\u8bbe\u5907\u8bc4\u5206\uff1a")
        stringBuilder.append(DeviceManager.getDeviceScore())
        stringBuilder.append("\uff5c\u662f\u5426\u662f\u9ad8\u7aef\u673a\uff1a")
        stringBuilder.append(DeviceManager.getInstance().isHighEnd())
        device_score.text = stringBuilder.toString()
    }

    // Creates a fresh DebugLogger on each tap, registers it with LogTrack so later log calls reach
    // it, then shows its sink as a pop view.
    fun showLog(view: View) {
        val logSink = DebugLogger()
        LogTrack.addLogger(logSink)
        AppPopViewManager.show(logSink.sink)
    }

    // Copies the same utdid that getCommonViewModel shows in demoUtdid, then confirms with a
    // toast.
    fun copyUtdid(view: View) {
        ClipboardUtil.copyText(ContextUtil.getContext(), UTDevice.getUtdid(ContextUtil.getContext()))
        ToastUtil.showToast("\u5df2\u590d\u5236\u5230\u526a\u5207\u677f")
    }

    fun goApiRecorder(view: View) {
        this.startActivity(Intent(this, ApiRequestListActivity::class.java))
    }

    fun goDebugConfig(view: View) {
        this.startActivity(Intent(this, DemoDebugConfigActivity::class.java))
    }

    fun clickShare(view: View) {
    }

    // Parses a fixed file on external storage, passing 0 as the second argument to parseFile. Any
    // Throwable, including a missing file, is caught and logged as an error under the tag
    // devtester instead of reaching the click handler.
    fun parseLyric1(view: View) {
        try {
            val lyric = LrcParser().parseFile("/sdcard/\u6865\u8fb9\u59d1\u5a18\u6b4c\u8bcd.trc",
                    0)
            val stringBuilder = StringBuilder()
            stringBuilder.append("/sdcard/trc/8115.34369075D24C83195B96C452AB5467B8.trc=")
            stringBuilder.append(lyric)
            LogTrack.d("devtester", stringBuilder.toString())
        } catch (throwable: Throwable) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("Throwable=")
            stringBuilder.append(throwable)
            LogTrack.e("devtester", stringBuilder.toString())
        }

    }

    // Unlike parseLyric1 there is no try block here, so anything parseFile throws propagates out
    // of this click handler.
    fun parseLyric2(view: View) {
        val stringBuilder = StringBuilder()
        stringBuilder.append("/sdcard/trc/8874.A25B8D0D8EE7CDC352C31B081E25F1AB.trc=")
        val lrcParser = LrcParser()
        stringBuilder.append(lrcParser.parseFile(
                "/sdcard/trc/8874.A25B8D0D8EE7CDC352C31B081E25F1AB.trc", 0))
        LogTrack.d("devtester", stringBuilder.toString())
    }

    // Feeds one canned failure record, a JSON string with code 502 and an empty response, to both
    // WhaleRequestMonitor and WhaleFullLinkMonitor. This exercises their reporting paths without a
    // real network failure.
    fun parseMd5(view: View) {
        WhaleRequestMonitor.getInstance().recordRequestFail(
                "{\"api\":\"https://api.example/api/v1/rank/song\",\"params\":\"page_size\\u003d20\\u0026page_num\\u003d1\",\"code\":502,\"response\":\"\"}",
                "status=1253")
        WhaleFullLinkMonitor.getInstance()
                .alarmFeedListError(
                        "{\"api\":\"https://api.example/api/v1/rank/song\",\"params\":\"page_size\\u003d20\\u0026page_num\\u003d1\",\"code\":502,\"response\":\"\"}",
                        "status=1253", "\u70ed\u95e8\u5217\u8868\u4e3a\u7a7a1253")
    }

    // Opens the webPage route with the page to load passed as the webURL string extra.
    fun clickWindVane(view: View) {
        Navigator.from("expectopatronum://webPage")
                .withString("webURL",
                        "https://api.example/h5/view/event/index.html?src=join_us.png&title=")
                .navigate()
    }

    fun clickScanning(view: View) {
        this.startActivity(Intent(this, DemoScanActivity::class.java))
    }

    fun clickRetrofit(view: View) {
    }

    fun clickImage(view: View) {
        this.startActivity(Intent(this, DemoImageActivity::class.java))
    }

    fun clickUpload(view: View) {
        this.startActivity(Intent(this, AACUploadActivity::class.java))
    }

    fun clickLeadSing(view: View) {
        this.startActivity(Intent(this, LeadSingActivity::class.java))
    }

    fun clickNetMtop(view: View) {
        this.startActivity(Intent(this, DemoMtopActivity::class.java))
    }

    fun clickGuideMode(view: View) {
        // Unlike the search route, this one and the message route are sent with withDefaults()
        // before navigate().
        Navigator.from("expectopatronum://guide").withDefaults().navigate()
    }

    fun clickHome(view: View) {
        this.startActivity(Intent(this, WhaleHomeActivity::class.java))
    }

    fun clickAudioRecorder(view: View) {
        this
                .startActivity(Intent(this, DemoAudioRecorderActivity::class.java))
    }

    fun clickAudioPlayer(view: View) {
        this.startActivity(Intent(this, DemoAudioPlayerActivity::class.java))
    }

    fun clickPopApp(view: View) {
        showPopDialog()
    }

    fun clickLoginOrRegister(view: View) {
        this.startActivity(Intent(this, RegisterOrLoginActivity::class.java))
    }

    fun clickPlayVideo(view: View) {
        // Opens the production_play route with a fixed id of 55616 passed as a string extra.
        Navigator.from("expectopatronum://production_play").withString("id", "55616").navigate()
    }

    fun clickSoloActivity(view: View) {
        this.startActivity(Intent(this, SoloRecordActivity::class.java))
    }

    fun clickLogout(view: View) {
    }

    // Sets the fragment_type extra to device_info, which clickFragmentTest does not set even
    // though it starts the same activity.
    fun clickDeviceInfo(view: View) {
        val intent = Intent(this, DemoFragmentActivity::class.java)
        intent.putExtra("fragment_type", "device_info")
        this.startActivity(intent)
    }

    fun clickSetting(view: View) {
        this.startActivity(Intent(this, WhaleSettingActivity::class.java))
        LoginManager.getInstance()
                .loginWithCallback(this, Runnable { startActivity(Intent(this, WhaleSettingActivity::class.java)) })
    }

    fun clickLayoutTest(view: View) {
        this.startActivity(Intent(this, DemoLayoutActivity::class.java))
    }

    fun clickFragmentTest(view: View) {
        this.startActivity(Intent(this, DemoFragmentActivity::class.java))
    }

    fun clickEcho(view: View) {
        this.startActivity(Intent(this, DemoEchoActivity::class.java))
    }

    fun clickEditUserInfo(view: View) {
        this.startActivity(Intent(this, WhaleUserInfoEditActivity::class.java))
    }

    // Builds the userDetailPage route by appending the current user id as targetId. If getUserId
    // returns null, string concatenation appends the text null.
    fun clickUserCenterActivity(view: View) {
        val stringBuilder = StringBuilder()
        stringBuilder.append("expectopatronum://userDetailPage?targetId=")
        stringBuilder.append(UserManager.getInstance().getUserId())
        Navigator.from(stringBuilder.toString()).navigate()
    }

    fun clickMessage(view: View) {
        Navigator.from("expectopatronum://message").withDefaults().navigate()
    }

    fun clickSearch(view: View) {
        Navigator.from("expectopatronum://search").navigate()
    }

    fun clickRxService(view: View) {
        this.startActivity(Intent(this, DemoRxServiceActivity::class.java))
    }

    fun clickTopicDetail(view: View) {
        Navigator.from("expectopatronum://topicDetailPage").withString("topicId", "195").navigate()
    }

    fun clickDuet(view: View) {
        Navigator.from("expectopatronum://duetViewPage").navigate()
    }

    fun clickToSpecialFieldRankActivity(view: View) {
    }

    // Reads the stored flag with the same debug-dependent default used on creation, inverts it,
    // stores the result and repaints the button. For example, on a debug build with nothing
    // stored, it reads true, stores false and paints the button with #20000000.
    fun clickEarEcho(view: View) {
        val shareToWhale: Boolean = if (!WhaleSharePreference.getInstance().getBooleanForWhale("ear_echo_enable",
                        DebugUtil.isDebug())) true
        else false
        WhaleSharePreference.getInstance().putBooleanForWhale("ear_echo_enable",
                shareToWhale)
        this.setEarEchoBackground(view, shareToWhale)
    }

    // On shows opaque green. Off shows #20000000, which Color.parseColor reads as ARGB, giving
    // black at alpha 0x20. A null view changes nothing in either case.
    private fun setEarEchoBackground(view: View?, isOpened: Boolean) {
        if (isOpened) {
            if (view != null) {
                view.setBackgroundColor(Color.parseColor("#00ff00"))
            }
        } else if (view != null) {
            view.setBackgroundColor(Color.parseColor("#20000000"))
        }

    }

    fun clickLoadWorkFeed(view: View) {
        // Requests page 1 with fixed arguments. The response arrives in WorkFeedCallback, which
        // checks the string status field.
        RxApi.execute(this,
                workFeedService.loadWorkFeed("", 0, 5, page = 1),
                WorkFeedCallback())
    }

    // Queries the liked works of the currently logged-in user, and LikeWorksCallback handles the
    // result.
    fun clickLikeWorksList(view: View) {
        RxApi.execute(this,
                this.thumbupService.getLikedWorks(UserManager.getInstance().getUserId()),
                LikeWorksCallback())
    }

    // Uses the fixed work id 12796 with 1 as the second argument. clickThumbdown makes the same
    // thumbUp call with 0 instead.
    fun clickThumbup(view: View) {
        RxApi
                .execute(
                        this,
                        thumbupService.thumbUp(12796L, 1),
                        ThumbupCallback())
    }

    // Makes the same request as clickThumbup but passes 0 as the second argument, and the reply is
    // handled by ThumbdownCallback.
    fun clickThumbdown(view: View) {
        val service = thumbupService
        val callback = ThumbdownCallback()
        RxApi
                .execute(
                        this,
                        service.thumbUp(12796L, 0),
                        callback)
    }

    fun clickFollowers(view: View) {
    }

    fun clickFanses(view: View) {
    }

    fun clickUnFollow(view: View) {
        RxApi.execute(this,
                this.followService.follow(469L),
                UnFollowCallback())
    }

    fun clickFollow(view: View) {
        RxApi.execute(this,
                this.followService.follow(469L),
                FollowCallback())
    }

    fun clickMediaSelect(view: View) {
        // Opens the gallery with fixed SelectGalleryParams. The selection comes back through
        // onActivityResult, which hands it to GallerySelectCallback.
        MediaSelector.openGallery(SelectGalleryParams(30000, null, 1, 9, true))
    }

    // Asks for storage permission and shows the gallery hint string. The fastUploadPage route
    // opens only from onPermissionsGranted, and denial does nothing.
    fun clickFastUpload(view: View) {
        PermissionUtil.requestSdCardPermission(
                ResourceUtils.getString(R.string.whale_gallery_permission_hint),
                FastUploadPermissionCallback())
    }

    fun clickImageCompress(view: View) {
        this
                .startActivity(Intent(this, DemoImageCompressActivity::class.java))
    }

    // Every result is forwarded whatever its request code, and MediaSelector.handleActivityResult
    // decides whether it belongs to the gallery. A new listener is made per call because the
    // listener keeps no state.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val listener = GallerySelectCallback()
        MediaSelector.handleActivityResult(requestCode, resultCode, data, listener)
    }

    // Runs during construction, before any lifecycle callback, so the three service fields are
    // assigned before any click handler can use them.
    init {
        this.workFeedService = ApiServiceFactory.getInstance().create(ApiWorkFeedService::class.java)
        this.thumbupService = ApiServiceFactory.getInstance().create(ApiUserThumbupService::class.java)
        this.followService = ApiServiceFactory.getInstance().create(ApiUserFollowService::class.java)
    }

    // State here is shared across all instances of this activity. The Runnable holds no reference
    // to any activity, so a post that outlives this screen only calls showPopDialog again.
    companion object {

        // Shows the pop view and schedules it to show again after 15 seconds
        private fun showPopDialog() {
            // A new PublishResultPopView is built on every run. The repost below keeps the cycle
            // going every 15000 ms until something removes loopShowPopRunnable from the main
            // handler.
            val dialogContent = PublishResultPopView("", false)
            AppPopViewManager.show(dialogContent)
            getMainHandler().postDelayed(loopShowPopRunnable, 15000L)
        }

        /**
         * This Runnable and showPopDialog call each other. In this file, only the removeCallbacks
         * in onContentViewCreated breaks the cycle.
         */
        private val loopShowPopRunnable = Runnable { showPopDialog() }
    }


    // Reports only the number of selected items in a toast. The isStuckPointMode flag is not used.
    class GallerySelectCallback : GallerySelectorListener {

        override fun onGallerySelect(selectList: ArrayList<BaseGalleryMedia>, isStuckPointMode: Boolean) {
            ToastUtil.showToast("\u9009\u4e2d\u6570\u91cf: " + selectList.size)
        }
    }

    // onPermissionsDenied is deliberately empty, so the user simply stays on this screen after a
    // refusal.
    class FastUploadPermissionCallback : PermissionUtil.PermissionCallback {

        override fun onPermissionsDenied() {
        }

        override fun onPermissionsGranted() {
            Navigator.from("expectopatronum://fastUploadPage").navigate()
        }
    }

    // success receives an untyped object and casts it to BaseResp<UserRelationStatusResp>. Because
    // of generic erasure, only the BaseResp type is checked at run time, and a null passes
    // through.
    class FollowCallback : WhaleRxSubscriber() {

        /**
         * The stack trace is printed only on debug builds, but the generic error toast is always
         * shown. The other five callbacks handle errors the same way.
         */
        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<UserRelationStatusResp>?)
        }

        /**
         * The base success runs first. After that a toast appears only when data.result is false,
         * so a null response, null data or true result stays silent.
         */
        protected fun handleResponse(resp: BaseResp<UserRelationStatusResp>?) {
            super.success(resp)
            if (resp != null) {
                val data = resp.data
                if (data != null) {
                    if (!data.result) {
                        ToastUtil.showToast(R.string.whale_fail_follow_tip)
                    }
                }
            }

        }
    }

    class UnFollowCallback : WhaleRxSubscriber() {

        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<UserRelationStatusResp>?)
        }

        /**
         * Unlike FollowCallback, this shows a toast for both outcomes, chosen by data.result, when
         * data is present.
         */
        protected fun handleResponse(resp: BaseResp<UserRelationStatusResp>?) {
            super.success(resp)
            if (resp != null) {
                val data = resp.data
                if (data != null) {
                    if (data.result) {
                        ToastUtil.showToast("\u64cd\u4f5c\u6210\u529f")
                    } else {
                        ToastUtil.showToast("\u64cd\u4f5c\u5931\u8d25")
                    }
                }
            }

        }
    }

    class ThumbdownCallback : WhaleRxSubscriber() {

        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<ProductStatusResp>?)
        }

        /**
         * Shows the server message whenever data is present, whatever its status. A null response
         * or null data shows nothing.
         */
        protected fun handleResponse(resp: BaseResp<ProductStatusResp>?) {
            super.success(resp)
            if (resp != null) {
                val data = resp.data
                if (data != null) {
                    if (data.status == 0) {
                        ToastUtil.showToast(data.msg)
                    } else {
                        ToastUtil.showToast(data.msg)
                    }
                }
            }

        }
    }

    class ThumbupCallback : WhaleRxSubscriber() {

        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<ProductStatusResp>?)
        }

        /**
         * Same handling as ThumbdownCallback: data.msg is shown when data exists, and nothing is
         * shown otherwise.
         */
        protected fun handleResponse(resp: BaseResp<ProductStatusResp>?) {
            super.success(resp)
            if (resp != null) {
                val data = resp.data
                if (data != null) {
                    if (data.status == 0) {
                        ToastUtil.showToast(data.msg)
                    } else {
                        ToastUtil.showToast(data.msg)
                    }
                }
            }

        }
    }

    class LikeWorksCallback : WhaleRxSubscriber() {

        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<WorkListResp>?)
        }

        /**
         * Status "0" counts as success. It reads the WorkListResp and passes the header traceId to
         * getOldWorks, but the return value is not used. Status "2000" is left silent, and any
         * other status shows resp.msg.
         */
        protected fun handleResponse(resp: BaseResp<WorkListResp>?) {
            super.success(resp)
            if (resp != null) {
                if (resp.status == "0") {
                    val result: WorkListResp = resp.result
                    result.recordsTotal
                    val traceId = resp.header.traceId
                    result.getOldWorks(traceId)
                } else if (resp.status != "2000") {
                    ToastUtil.showToast(resp.msg)
                }
            }

        }
    }

    class WorkFeedCallback : WhaleRxSubscriber() {


        override fun onError(throwable: Throwable) {
            if (DebugUtil.isDebug()) {
                throwable.printStackTrace()
            }

            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
        }

        override fun success(o: Any?) {
            handleResponse(o as BaseResp<ArrayList<UserWorkResp>>?)
        }

        /**
         * Uses the same status rules as LikeWorksCallback. On status "0" the list is only read,
         * and "2000" shows nothing.
         */
        protected fun handleResponse(resp: BaseResp<ArrayList<UserWorkResp>>?) {
            super.success(resp)
            if (resp != null) {
                if (resp.status == "0") {
                    val result: ArrayList<UserWorkResp> = resp.result
                } else if (resp.status != "2000") {
                    ToastUtil.showToast(resp.msg)
                }
            }

        }
    }
}
