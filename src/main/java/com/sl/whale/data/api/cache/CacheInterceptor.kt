/*
 * Gives GET requests a fallback when the network fails. Each successful GET body is read in full
 * and stored in the shared CachePath.Response store under the full request URL. A fresh body is
 * then built from that text. When the network call throws, the stored text is returned as a
 * synthetic 200 answer instead. Requests with any other method pass through unchanged.
 */
package com.sl.whale.data.api.cache

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Keeps the body of every successful GET answer (by URL) in the [CachePath.Response] store, and answers
 * a GET from there when the network fails.
 */
class CacheInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val key = request.url().toString()
        val isGet = request.method() == "GET"
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // Only GETs look in the store. For any other method, or a URL that was never stored,
            // the original IOException is rethrown below.
            val cached = if (isGet) CacheStore.getCache(CachePath.Response).get(key) else null
            if (cached != null) {
                return Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("from cache")
                    .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), cached))
                    .build()
            }
            throw e
        }
        if (isGet && response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // string() consumes the one-shot body, so the response is rebuilt around the same
                // text; returning the old body would hand the caller an exhausted stream.
                val text = body.string()
                CacheStore.getCache(CachePath.Response).put(key, text)
                return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build()
            }
        }
        return response
    }
}
