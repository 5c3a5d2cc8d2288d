/*
 * Demo screen that sends one GET request for radio tags as soon as it is created and reports the
 * outcome only through a toast. fetchRadioTags wraps an API name, version "1.0", a GetRadioTagsReq
 * body and a fastjson TypeReference into an Observable of GetRadioTagsResponse. RxApi.execute
 * subscribes TagsSubscriber to it, and TagsSubscriber shows "success" or "error".
 */
package com.sl.whale.demo

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.TypeReference
import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.R
import com.selvanix.music.common.service.business.mtop.MtopXiamiApiGet
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.util.ToastUtil
import io.reactivex.Observable
import java.io.Serializable
import java.util.ArrayList

class DemoMtopActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_simple)
        RxApi.execute(fetchRadioTags(), TagsSubscriber())
    }

    fun fetchRadioTags(): Observable<GetRadioTagsResponse> {
        // The anonymous TypeReference subclass keeps the generic response type available at
        // runtime, so fastjson can build a GetRadioTagsResponse from the reply.
        return MtopXiamiApiGet<GetRadioTagsResponse>("mtop.solvara.music.musicservice.getinitprefer", "1.0", GetRadioTagsReq(), object : TypeReference<GetRadioTagsResponse>() {}).toObservable()
    }

    inner class GetRadioTagsReq : Serializable {
        var type = 1
    }

    inner class GetRadioTagsResponse : Serializable {
        /**
         * Maps the JSON key "genres" onto tags; the list starts empty.
         */
        @JSONField(name = "genres")
        var tags: List<OldTag> = ArrayList()
    }

    inner class OldTag(id: String, name: String) : Serializable {
        @JSONField(name = "id")
        var id = ""
        @JSONField(name = "name")
        var name = ""

        /**
         * Copies the constructor arguments into the annotated properties, which otherwise start as
         * empty strings.
         */
        init {
            this.id = id
            this.name = name
        }
    }

    class TagsSubscriber : RxSubscriber() {
        override fun success(t: Any?) {
            // The unchecked cast keeps null as null but throws ClassCastException if the result is
            // another type.
            onTagsLoaded(t as GetRadioTagsResponse?)
        }

        override fun onError(throwable: Throwable) {
            ToastUtil.show("error")
            // Shows a toast first, then keeps the base class's error handling.
            super.onError(throwable)
        }

        protected fun onTagsLoaded(gtr: GetRadioTagsResponse?) {
            ToastUtil.show("success")
        }
    }
}
