/*
 * Returns a cached JSON response for an API when the request's cache flag is set, and stores each
 * successful response under the API name. onExecute saves that name and flag on the instance for
 * onSuccess, so it must run first. Any error while reading or parsing yields null, meaning no
 * cached response.
 */
package com.sl.whale.data.net.mtop.interceptor

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.cache.CacheStore
import com.sl.whale.data.net.mtop.request.CallTypeHelper
import com.taobao.tao.remotebusiness.MtopBusiness
import java.lang.reflect.Type

class CacheMTopConnectInterceptor(private val responseType: Type) : NoOpMTopConnectInterceptor() {

    private var apiName = ""
    private var useCache = false

    override fun onExecute(builder: MtopBusiness): Any? {
        apiName = builder.request.apiName
        useCache = builder.mtopProp.useCache
        try {
            if (useCache) {
                val cacheJson = CacheStore.getCache("responses").get(apiName)
                // A missing or empty cache entry falls through to null.
                if (!TextUtils.isEmpty(cacheJson)) {
                    // BaseResp responses are parsed through a Gson adapter for the full generic
                    // type.
                    return if (CallTypeHelper.TypeResolver.getRawType(responseType) == BaseResp::class.java) {
                        Gson().getAdapter(TypeToken.get(responseType)).fromJson(
                            cacheJson
                        ) as BaseResp<*>
                    } else {
                        Gson().fromJson(cacheJson, responseType)
                    }
                }
            }
        } catch (e: Exception) {
        }

        return null
    }

    override fun onSuccess(response: Any) {
        if (useCache)
            CacheStore.getCache("responses").put(apiName, Gson().toJson(response))
    }

}
