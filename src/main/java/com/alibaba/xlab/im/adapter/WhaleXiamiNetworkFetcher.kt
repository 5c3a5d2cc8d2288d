/*
 * Image fetcher that treats URLs on the configured media host differently from other URLs. For
 * those URLs it keeps the raw URL instead of normalizing it. It also adds a dd_sid cookie, taken
 * from the auth service, to their download requests. isMediaUrl decides both cases by comparing
 * hosts without regard to case. configureRequest runs the superclass setup before adding the
 * header.
 */
package com.alibaba.xlab.im.adapter

import android.net.Uri
import com.alibaba.xlab.im.adapter.service.WhaleAuthService
import com.alibaba.xlab.im.adapter.whalegroup.config.WhaleConfigProvider
import com.selvanix.core.network.request.WebRequest
import com.selvanix.music.image.fresco.fatcher.XiamiNetworkFetcher
import com.selvanix.music.util.logtrack.LogTrack

class WhaleXiamiNetworkFetcher : XiamiNetworkFetcher() {

    private fun isMediaUrl(url: String): Boolean {
        val address = WhaleConfigProvider.getDingTalkConfig2().mediaHostAddress.toString().trim()
        if (address.isEmpty()) {
            return false
        }
        // An address without a scheme, such as "host:443/img", yields "host". An address with a
        // scheme is parsed as a Uri, and if it has no host, no URL matches.
        val mediaHost = if (address.contains("://")) {
            Uri.parse(address).host ?: return false
        } else {
            address.substringBefore('/').substringBefore(':')
        }
        val host = Uri.parse(url).host ?: return false
        return mediaHost.isNotEmpty() && host.equals(mediaHost, true)
    }

    override fun normalizeUrl(uri: Uri?): String {
        val url = uri?.toString() ?: ""
        // A null uri becomes an empty string, which has no host, so it goes to the superclass.
        return if (isMediaUrl(url)) {
            url
        } else {
            super.normalizeUrl(uri)
        }
    }

    override fun configureRequest(request: WebRequest) {
        super.configureRequest(request)
        val url = request.url ?: ""
        if (isMediaUrl(url)) {
            val cookie = "dd_sid=${WhaleAuthService.getCookie()}"
            LogTrack.info("WhaleXiamiNetworkFetcher", "preProcessRequest url = " + request.url)
            LogTrack.info("WhaleXiamiNetworkFetcher", "preProcessRequest cookie = dd_sid=***")
            //媒体地址的下载请求通过 Cookie 带上 dd_sid
            request.addHeadFields("Cookie", cookie)
        }
    }
}
