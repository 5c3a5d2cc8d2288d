/*
 * Turns a Retrofit call into an Observable that runs through MTop. On subscribe it reads the
 * "is_mtop" preference and, when that is off, falls back to the subclass's createObservable.
 * Otherwise it builds an MtopBusiness from a clone of the call, lets each interceptor prepare it
 * and possibly supply a result, then calls executeRequest. Disposal state is the cloned call's
 * canceled flag.
 */
package com.sl.whale.data.net.mtop.calladapter

import com.sl.whale.data.net.mtop.factory.WhaleMTopApiInterceptorFactory
import com.sl.whale.data.net.mtop.factory.WhaleMTopRequestFactory
import com.sl.whale.data.net.mtop.interceptor.CacheMTopConnectInterceptor
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.taobao.tao.remotebusiness.MtopBusiness
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Response

abstract class BaseMtopObservable<T>(private val option: IMTopApiOption?, val responseType: Type, val originalCall: Call<T>) : Observable<Response<T>>(), Disposable {
    var business: MtopBusiness? = null
        private set
    /**
     * Cancelling this clone leaves originalCall, which the fallback path uses, untouched.
     */
    val cloneCall: Call<T> = originalCall.clone()
    val interceptors: MutableList<IWhaleMTopConnectInterceptor> = WhaleMTopApiInterceptorFactory.createInterceptors()

    init {
        option?.let {
            it.useCache()?.let { isCache ->
                if (isCache == true) {
                    // The cache interceptor is added only when useCache() returns true; null or
                    // false adds none.
                    interceptors.add(CacheMTopConnectInterceptor(responseType))
                }
            }
        }
    }

    abstract fun executeRequest(observer: io.reactivex.Observer<in Response<T>>)

    final override fun subscribeActual(observer: io.reactivex.Observer<in Response<T>>) {

        // Defaults to true, so MTop is used unless false was stored.
        var isMTop=WhaleSharePreference.get().getBooleanForWhale("is_mtop", true)
        if (!isMTop) {
            //降级为常规的http请求
            var call = createObservable()
            call!!.subscribe(observer)
            return
        }
        // On the fallback path onSubscribe is left to the returned observable's own subscribe.
        observer.onSubscribe(this)


        if (option?.interceptors()?.size != 0) {
            option?.interceptors()?.let { interceptors.addAll(it) }
        }

        business = WhaleMTopRequestFactory.getLazyInstance().createBusiness(cloneCall, option)


        interceptors.forEach {
            it.onPrepare(business!!)
        }

        interceptors.forEach {
            // A non-null onExecute result is emitted at once as a successful Response, and
            // executeRequest still runs afterward.
            var response = it.onExecute(business!!)
            response?.let {
                emitResult(observer, response)
            }
        }


        return executeRequest(observer)
    }


    private fun emitResult(observer: Observer<in Response<T>>, response: Any) {

        try {
            //being canceled?
            if (cloneCall.isCanceled) {
                // After dispose, results are dropped without any signal.
                return
            }
            var response = Response.success(response)
            observer.onNext(response as Response<T>)
        } catch (e: Throwable) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(e)
            io.reactivex.plugins.RxJavaPlugins.onError(e)

        }

    }

    override fun isDisposed(): Boolean {
        return cloneCall.isCanceled
    }

    override fun dispose() {
        cloneCall.cancel()
    }

    /**
     * Fallback observable used when MTop requests are switched off.
     */
    abstract fun createObservable(): Observable<Response<T>>
}
