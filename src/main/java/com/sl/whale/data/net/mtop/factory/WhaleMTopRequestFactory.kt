/*
 * Turns the OkHttp request behind a Retrofit Call into a configured MtopBusiness. createBusiness
 * derives the API name from the URL path. It fills one data map in this order: query parameters,
 * common parameters, option parameters, then form-body fields, so a later source overwrites an
 * earlier key. It then picks the version, environment, app name and method, and applies timeouts,
 * cache, protocol and headers. The option argument is stored in a field that configureRequest,
 * resolveAppName and resolveMethod read, so it must be assigned before they run.
 */
package com.sl.whale.data.net.mtop.factory

import android.text.TextUtils
import com.sl.whale.config.ApiEnv
import com.sl.whale.data.api.ApiUtils
import com.sl.whale.data.net.mtop.MTopConfig
import com.sl.whale.data.net.mtop.MTopConfig.Companion.MTopAppName
import com.sl.whale.data.net.mtop.WhaleMtopUtils
import com.sl.whale.data.net.mtop.log.MtopLogger
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.taobao.tao.remotebusiness.MtopBusiness
import com.selvanix.music.util.DebugUtil
import java.net.URLDecoder
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.ProtocolEnum
import mtopsdk.mtop.util.ReflectUtil
import okhttp3.FormBody
import okhttp3.Request
import retrofit2.Call

class WhaleMTopRequestFactory {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleMTopRequestFactory() }
        @JvmStatic
        fun getInstance(): WhaleMTopRequestFactory = lazyInstance.value

        @JvmStatic
        fun getLazyInstance(): WhaleMTopRequestFactory = lazyInstance.value
    }

    /**
     * Holds the option from the latest createBusiness call, because one shared instance serves
     * every request.
     */
    private var option: IMTopApiOption? = null

    fun createBusiness(call: Call<*>, option: IMTopApiOption?): MtopBusiness {
        this.option = option
        val req = call.request()
        val request = MtopRequest().also {
            it.isNeedSession = option?.needSession() ?: false
        }
        val data = HashMap<String, String>()
        // buildApiName also fills data with the query parameters, so those go in before the common
        // and body parameters.
        val apiName = buildApiName(req, data)
        val (appName, retApiName) = if (isTotalUrl(req)) {
            null to (if (apiName.startsWith(".")) apiName.substring(1) else apiName)
        } else {
            resolveAppName(apiName).let {
                it to it.appName() + apiName
            }
        }
        configureRequest(request, retApiName, req)
        addCommonParams(data,option)
        addBodyParams(req, data)
        // The collected map is serialized into the request's data string, so any parameter added
        // after this line would not be sent.
        request.data = ReflectUtil.convertMapToDataStr(data)

        // appName is null for totalUrl requests, so their method comes only from the option or the
        // HTTP verb.
        val method = resolveMethod(req.method(), appName)
        val business = WhaleMtopUtils.instance.buildBusiness(request).reqMethod(method)
        configureBusiness(option, business)
        addHeaders(business,req)
        logRequest(business)
        return business
    }

    private fun isTotalUrl(req: Request): Boolean {
        // Only the exact value "1" marks a full-URL request.
        return if (req.headers().size() == 0) false else TextUtils.equals(req.headers()["totalUrl"], "1")
    }

    /**
     * Copies every request header, including control headers such as totalUrl and api_version.
     * When a name repeats, the last value wins.
     */
    private fun addHeaders(business: MtopBusiness, req: Request) {
        if (req.headers().size() != 0) {
            val headers = HashMap<String, String>()
            for (index in 0 until req.headers().size()) {
                val name = req.headers().name(index)
                val value = req.headers().value(index)
                headers[name] = value
            }
            if (headers.isNotEmpty()) {
                business.headers(headers)
            }

        }
    }

    private fun logRequest(business: MtopBusiness?) {
        if (DebugUtil.isDebug()) {
            var msg = "\n=====================>构建请求<=====================\n"
            msg += ("【API】:" + business?.request?.apiName ).plus("\n")
            msg += ("【Method】:" + business?.mtopProp?.method).plus("\n")
            msg += ("【Param】:" + business?.request?.data).plus("\n")
            MtopLogger.logRequest(msg)
        }
    }

    private fun configureBusiness(option: IMTopApiOption?, business: MtopBusiness) {
        // Every business gets one retry, a 20-second connect timeout and a 30-second socket
        // timeout.
        business
            .retryTime(1)
            .setConnectionTimeoutMilliSecond(20000)
            .setSocketTimeoutMilliSecond(30000)

        option?.useCache()
        // Caching is turned on for every business built here.
        business.useCache()
        // When the "degrade_http" preference is true, the request falls back to plain HTTP.
        if (WhaleSharePreference.instance.getBooleanForWhale("degrade_http", false)) {
            business.protocol(ProtocolEnum.HTTP)
        }
    }

    private fun configureRequest(
        request: MtopRequest,
        apiName: String,
        req: Request
    ) {
        request.apiName = apiName
        // Version precedence: the api_version header, then the option's apiVersion(), then "1.0".
        // Each return@run stops at the first non-empty source.
        run {
            val retVersion = getApiVersion(req)
            if (!TextUtils.isEmpty(retVersion)) {
                request.version = retVersion
                return@run
            }

            if (!TextUtils.isEmpty(option?.apiVersion())) {
                request.version = option?.apiVersion()
                return@run
            }
            request.version = "1.0"
        }
        request.isNeedEcode = false
        // This switches the environment of the shared Mtop instance on every request. Env 1
        // selects PREPARE and any other value selects ONLINE.
        if (ApiEnv.instance.getEnv() == 1) {
            WhaleMtopUtils.getMtop().switchEnvMode(EnvModeEnum.PREPARE)
        } else {
            WhaleMtopUtils.getMtop().switchEnvMode(EnvModeEnum.ONLINE)
        }
    }

    private fun getApiVersion(req: Request): String {
        var retVersion = ""
        if (req.headers().size() != 0) {
            retVersion = req.headers()["api_version"] ?: ""
        }
        return retVersion
    }

    private fun addBodyParams(req: Request, data: HashMap<String, String>) {
        val body = req.body()
        if (body is FormBody) {
            for (index in 0 until body.size()) {
                val name = body.name(index)
                val value = body.value(index)
                data[name] = value
            }
        }
    }

    private fun addCommonParams(data: HashMap<String, String>, option: IMTopApiOption?) {
        data.put("mtop", "1")
        data.putAll(ApiUtils.instance().getCommonParams())
        option?.commonParams()?.let(data::putAll)
    }

    private fun buildApiName(req: Request, param: HashMap<String, String>): String {
        var apiName = ""
        if (req != null) {
            val pathAndQuery = req.url().toString()
            val index = pathAndQuery.indexOf("?")
            val startPos = "://".length + req.url().scheme().length + req.url().host().length
            apiName = if (index != -1) {
                parseQuery(pathAndQuery, index + 1, param)
                pathAndQuery.substring(startPos, index)
            } else {
                pathAndQuery.substring(startPos)
            }
            apiName = urlToApiName(apiName)
            // Underscores are removed only after the path becomes dotted, so "get_info" becomes
            // "getinfo".
            apiName = apiName.replace("_", "")

        }
        return apiName
    }

    /**
     * Empty segments are skipped, so "/a//b/" gives ".a.b" and an empty path gives "". The leading
     * dot is kept.
     */
    private fun urlToApiName(apiName: String): String {
        var retApi = ""
        val builder = StringBuilder(30)
        for (item in apiName.split("/")) {
            if (!TextUtils.isEmpty(item)) {
                builder.append(".").append(item)
            }
        }
        retApi = builder.toString()
        return retApi
    }

    /**
     * The option's app name wins. Otherwise the dotted API name is checked against each method
     * list in order, and the first match decides. Names in no list get NORMAL.
     */
    private fun resolveAppName(apiName: String): MTopConfig.Companion.MTopAppName {
        val appName = if (option?.appName() != null) {
            option?.appName()!!
        } else {
            when {
                MTopConfig.mainApiMethods.contains(apiName) -> MTopAppName.STANDARD
                MTopConfig.recommendApiMethods.contains((apiName)) -> MTopAppName.RECOMMEND
                MTopConfig.searchApiMethods.contains(apiName) -> MTopAppName.SEARCH
                MTopConfig.userApiMethods.contains(apiName) -> MTopAppName.THIRD_LOGIN
                else -> MTopAppName.NORMAL
            }
        }
        return appName
    }

    /**
     * Parts without "=" are skipped, and "a=1=2" keeps only "1". The try covers the whole loop, so
     * one undecodable part such as "c=%2" stops all later parts, while earlier ones stay in param.
     */
    private fun parseQuery(s: String?, index: Int, param: HashMap<String, String>) {
        try {
            val queryString = s!!.substring(index)
            val items = queryString.split("&")
            for (item in items) {
                val value = item.split("=")
                val key = URLDecoder.decode(value[0], "UTF-8")
                var realValue: String?
                if (value.size > 1) {
                    realValue = URLDecoder.decode(value[1], "UTF-8")
                    param[key] = realValue
                }
            }
        } catch (e: Exception) {
            // malformed query parts are ignored
        }

    }

    /**
     * Precedence: the option's method, then the app name's method, then the HTTP verb. Any verb
     * other than POST, such as PUT, maps to GET.
     */
    private fun resolveMethod(method: String, appName: MTopConfig.Companion.MTopAppName?): MethodEnum {
        return if (option?.method() != null) {
            option?.method()!!
        } else if (appName?.method() != null) {
            appName.method()!!
        } else {
            when (method.uppercase()) {
                "POST" -> MethodEnum.POST
                "GET" -> MethodEnum.GET
                else -> MethodEnum.GET
            }
        }
    }
}
