/*
 * Adapts Retrofit service methods so their calls go through mtop instead of plain HTTP. get()
 * handles two return types: Observable<T> is served by a CallbackObservable mapped to each
 * response body, and Call<T> is wrapped in an MTopCall. Any other return type gets null. The
 * option given at construction is passed to every adapter this factory creates.
 */
package com.sl.whale.data.net.mtop.factory

import com.sl.whale.data.net.mtop.call.MTopCall
import com.sl.whale.data.net.mtop.calladapter.CallbackObservable
import io.reactivex.Observable
import com.sl.whale.data.net.mtop.request.CallTypeHelper
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class MTopCallAdapterFactory(private val option: IMTopApiOption?) :
    CallAdapter.Factory() {
    companion object {
        @JvmOverloads
        fun create(option: IMTopApiOption? = null): MTopCallAdapterFactory {
            return MTopCallAdapterFactory(option)
        }

        fun createWithOption(option: IMTopApiOption): MTopCallAdapterFactory {
            return MTopCallAdapterFactory(option)
        }
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) == Observable::class.java) {
            // Observable<T> services: the request goes through mtop (CallbackObservable) and each
            // answer's body is emitted; mtop failures arrive as MTopException.
            val bodyType = CallTypeHelper.getResponseType(returnType)
            return object : CallAdapter<Any, Any> {
                override fun adapt(call: Call<Any>): Any =
                    CallbackObservable(option, bodyType, call).map { response -> response.body()!! }

                // Retrofit uses this type to pick the converter for the body, so it is the T
                // inside Observable<T>, not the Observable type.
                override fun responseType(): Type = bodyType
            }
        }
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit asks
        // the next registered factory.
        if (getRawType(returnType) != Call::class.java) {
            return null
        }
        val callType = CallTypeHelper.getResponseType(returnType)
        return object : CallAdapter<Any, Any> {
            override fun adapt(call: Call<Any>): Any = adaptCall(call)
            override fun responseType(): Type = callType
            private fun adaptCall(call: Call<Any>): Call<Any> = MTopCall(callType, call, option)
        }
    }
}
