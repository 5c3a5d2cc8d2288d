/*
 * Test screen whose buttons fire sample Rx API requests and report the outcome through toasts or
 * log lines. initListener wires test1, test2 and test3 to onClick. onClick maps test1 to a
 * user-action request and test2 to a topic-info request, while test3 falls into the empty else
 * branch. Each request comes from a service interface built by ApiServiceFactory. It is handed to
 * RxApi.execute together with this activity and a subscriber.
 */
package com.sl.whale.module.demo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.highway.repository.ApiHighwayService
import com.sl.whale.module.highway.repository.resp.SendUserActionResp
import com.sl.whale.module.home.discover.repository.ApiDiscoverRxService
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.sl.whale.module.home.topic.repository.resp.TopicResultResp
import com.sl.whale.module.message.repository.ApiMessageService
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlinx.android.synthetic.main.whale_activity_demo_rx_service.*

/***
 * Rx服务测试页面
 *
 */
class DemoRxServiceActivity : WhaleUiActivity(), View.OnClickListener
{
    private val tag: String = "DemoRxServiceActivity~~~"
    private val gson = Gson()

    // v may be null; then v?.id is null and the else branch does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.test1 -> getFastClickInterrupt()
            R.id.test2 -> getCommonViewModel()
            else -> {}
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_demo_rx_service, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
    }

    override fun initListener() {
        super.initListener()
        // test1 to test3 are synthetic references from the layout import, so they resolve only
        // after the content view is inflated.
        test1.setOnClickListener(this)
        test2.setOnClickListener(this)
        test3.setOnClickListener(this)
    }

    // These services are created once, when the activity object is constructed, before any
    // lifecycle callback runs.
    private val discoverService = ApiServiceFactory.getInstance().createApi(ApiDiscoverRxService::class.java)
    private val topicDetailService = ApiServiceFactory.getInstance().createApi(ApiTopicDetailRxService::class.java)
    private val messageService = ApiServiceFactory.getInstance().createApi(ApiMessageService::class.java)
    private val userHomeInfoService = ApiServiceFactory.getInstance().createApi(ApiUserHomeInfoRxService::class.java)
    private fun getCommonViewModel() {
        // Requests topic 9245, and the response goes to TopicInfoSubscriber.
        RxApi.execute(this, topicDetailService.getTopicInfo(9245), TopicInfoSubscriber())
    }

    // Declared as a nested class rather than an inner class, so it holds no reference to the
    // activity. It shows a toast only when resp, its data and data.topicInfo are all non-null, and
    // stays silent otherwise.
    private class TopicInfoSubscriber : WhaleRxSubscriber<BaseResp<TopicResultResp>>() {
        override fun success(resp: BaseResp<TopicResultResp>?) {
            super.success(resp)
            if (resp != null) {
                val data = resp.data
                if (data != null && data.topicInfo != null) {
                    ToastUtil.showToast("requestTopicInfo success")
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Shows the exception's message, which may be null.
            ToastUtil.showToast(e.message)
        }
    }

    private fun getFastClickInterrupt() {
        // Unlike the topic service, this service is built anew on every click.
        val service = ApiServiceFactory.getInstance().createApi(ApiHighwayService::class.java)
        // The anonymous subscriber captures the activity to reach tag and gson. On success it logs
        // the whole response serialized to JSON.
        RxApi.execute(this, service.sendUserAction("3213112"), object : RxSubscriber<BaseResp<SendUserActionResp>>() {
            override fun success(result: BaseResp<SendUserActionResp>?) {
                LogTrack.log(tag, "success: " + gson.toJson(result))
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Serializes the Throwable object itself with Gson, not just its message.
                LogTrack.log(tag, "onError: " + gson.toJson(e))
            }
        })
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }
}
