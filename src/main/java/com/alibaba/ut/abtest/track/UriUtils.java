/*
 * Builds java.net.URI values from parts, parses strings into Android Uri objects, and converts
 * query parameters between Uri, ordered maps and URL-encoded strings. parseDefaultUri adds a
 * leading // through prefixSlashes so that an address without a scheme is read with a host.
 * mergeQueryParams builds on getQueryParams, and buildQueryString encodes each key and value
 * through encode.
 */
package com.alibaba.ut.abtest.track;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Uri工具类
 */
public class UriUtils {


    public static URI buildUri(String scheme, String host, int port, String schemeSpecificPart,
                               String key, String fragment) throws URISyntaxException {
        StringBuilder sb = new StringBuilder();

        if (host != null) {
            if (scheme != null) {
                sb.append(scheme).append("://");//支持https://www.baidu.com
            } else {
                sb.append("//");//支持类似//www.baidu.com
            }
            sb.append(host);
            if (port > 0) {
                sb.append(':').append(port);
            }
        }
        if (schemeSpecificPart == null || !schemeSpecificPart.startsWith("/")) {
            sb.append('/');
        }
        if (schemeSpecificPart != null) {
            sb.append(schemeSpecificPart);
        }
        if (key != null) {
            sb.append('?').append(key);
        }
        if (fragment != null) {
            sb.append('#').append(fragment);
        }

        URI uri = new URI(sb.toString());
        return uri;
    }

    /**
     * 读取查询参数
     */
    public static LinkedHashMap<String, String> getQueryParams(Uri uri) {

        Set<String> queryParamNames = uri.getQueryParameterNames();
        LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<String, String>();

        // Map order follows getQueryParameterNames, and a repeated name keeps only its first
        // value.
        for (String queryParamName : queryParamNames) {
            queryParamMap.put(queryParamName, uri.getQueryParameter(queryParamName));
        }

        return queryParamMap;
    }

    public static LinkedHashMap<String, String> mergeQueryParams(LinkedHashMap<String, String> params1, Uri uri) {
        LinkedHashMap<String, String> mergeParams = new LinkedHashMap<String, String>();

        if (params1 != null) {
            mergeParams.putAll(params1);
        }

        // Entries from the uri go in last, so on a shared key the uri's value wins while the key
        // keeps its place from params1.
        LinkedHashMap<String, String> params2 = getQueryParams(uri);

        if (params2 != null && !params2.isEmpty()) {
            mergeParams.putAll(params2);
        }

        return mergeParams;
    }

    /**
     * 生成查询字符串
     */
    public static String buildQueryString(Map<String, String> queryParams, String encoding) {

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String k = encode(entry.getKey(), encoding);
            String v = entry.getValue();
            // A null value becomes empty, so {a=null} gives a=, and URLEncoder turns spaces into
            // '+'.
            if (v != null) {
                v = encode(v, encoding);
            } else {
                v = "";
            }

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(k).append("=").append(v);
        }

        return sb.toString();
    }

    private static String encode(String str, String encoding) {
        try {
            // A null encoding means UTF-8, and an unknown charset name surfaces as an unchecked
            // IllegalArgumentException.
            return URLEncoder.encode(str, (encoding != null) ? encoding : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }


    public static Uri parseUri(String uriString, boolean withPrefixSlashes) {
        Uri uri = null;

        try {
            // Any exception, including one thrown inside prefixSlashes, is swallowed and null is
            // returned.
            uri = Uri.parse(withPrefixSlashes ? prefixSlashes(uriString) : uriString);
        } catch (Exception e) {

        }

        return uri;
    }

    /**
     * 解析uri，需要时补齐前缀//
     */
    public static Uri parseDefaultUri(String uriString) {
        return parseUri(uriString, true);
    }

    /**
     * 没有"://"时在前面补齐"//"
     */
    private static String prefixSlashes(String u) {
        String originUrl = u;
        String schemeEndFlag = ":";
        String prefixSlashFlag = "//";

        if (originUrl == null)
            return null;
        int schemeEndPos = originUrl.indexOf(schemeEndFlag);
        if (originUrl.charAt(schemeEndPos + 1) == '/'
                && originUrl.charAt(schemeEndPos + 2) == '/') {
            return originUrl;
        }
        return prefixSlashFlag + originUrl;
    }
}
