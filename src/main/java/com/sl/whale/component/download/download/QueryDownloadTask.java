/*
 * Task that sends a body-less GET built from the URL plus its parameters as a query string, with
 * the default User-Agent and any extra headers.
 */
package com.sl.whale.component.download.download;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class QueryDownloadTask extends DownloadTask {
    QueryDownloadTask(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest() {
        // Fails early on a null or empty url, before anything is queued.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }

        // Overwrites the url field, so getUrl and the callbacks see the full address with its
        // query.
        url = appendQuery(url, this.params);

        Request.Builder builder = new Request.Builder();
        addHeaders(builder, this.headers);
        builder.url(url).tag(tag);
        return builder.build();
    }

    @Override
    protected RequestBody buildBody() {
        // No body is built for this task, and the request stays the builder's default GET.
        return null;
    }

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
