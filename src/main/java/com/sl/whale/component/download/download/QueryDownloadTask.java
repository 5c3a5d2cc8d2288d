package com.sl.whale.component.download.download;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.p;
import okhttp3.q;

/**
 * A task with no body whose parameters go into the URL.
 */
public class QueryDownloadTask extends DownloadTask {
    QueryDownloadTask(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected p buildRequest() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }

        // This overwrites url, so a second call would append the query again. Callbacks receive
        // this full URL.
        url = appendQuery(url, this.params);

        p.a_2 builder = new p.a_2();
        addHeaders(builder, this.headers);
        builder.a(url).a(tag);
        return builder.d();
    }

    @Override
    protected q buildBody() {
        return null;
    }

    /**
     * Appends key=value pairs as given, in map order, and drops the last character. For example,
     * "u" with {a=1, b=2} gives "u?a=1&b=2". With no params, the trailing "?" is removed, giving
     * "u".
     */
    String appendQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
