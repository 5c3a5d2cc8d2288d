/*
 * Splits a navigation request into its URI parts and gathers its parameters into a NavParams, all
 * within the constructor. Query parameters go in first, then an id resolved from the URI under two
 * keys unless already present, then the original URI. The request bundle and the URI itself are
 * then added to the params. It also rebuilds the raw URL with the bundle's entries added as query
 * parameters.
 */
package com.selvanix.music.navigator.url;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NavUrlResolver {

    private Uri uri;
    private Uri originalUri;
    private String scheme;
    private String host;
    private int port;
    private String path;
    private List<String> pathSegments;
    private String rawUrl;
    private NavParams params;
    private String builtUrl;

    public NavUrlResolver(NavRequest request) {
        parse(request);
    }

    private void parse(NavRequest request) {
        uri = request.uri;
        rawUrl = request.getRawUrl();
        scheme = uri.getScheme();
        host = uri.getHost();
        port = uri.getPort();
        path = uri.getPath();
        pathSegments = uri.getPathSegments();

        params = new NavParams();
        Map<String, Object> map = new LinkedHashMap<>();
        // Only hierarchical URIs are queried, since getQueryParameterNames throws on an opaque URI
        // such as a mailto link.
        if (uri.isHierarchical()) {
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String key : names) {
                    if (key != null) {
                        // For a name that occurs more than once only the first value is taken, so
                        // the map holds one entry per name.
                        String value = uri.getQueryParameter(key);
                        map.put(Uri.decode(key), Uri.decode(value));
                    }
                }
            }
        }

        // id resolved from the uri, unless given as a query parameter
        Object id = NavIdResolver.resolveId(uri);
        if(id != null){
            // An explicit id query parameter wins over the resolved one; oldSchemeArg is likewise
            // filled only when absent.
            if(!map.keySet().contains("id")){
                map.put("id",id);
            }
            if(!map.keySet().contains("oldSchemeArg")){
                map.put("oldSchemeArg",id);
            }
        }

        originalUri = uri;
        // A null or blank raw URL makes the builder throw; the exception is caught and builtUrl
        // stays null.
        try {
            NavUrlBuilder urlBuilder = new NavUrlBuilder(rawUrl);
            urlBuilder.appendBundle(request.bundle);
            builtUrl = urlBuilder.buildUrl();
        }catch (IllegalArgumentException e){
            // raw url is null or empty
        }

        // Added after the query parameters, so this entry replaces any query parameter of the same
        // name.
        map.put("nav_key_origin_url",originalUri);
        params.putAll(map);
        params.putBundle(request.bundle);
        params.put(originalUri);
    }

    public Uri getOriginalUri() {
        return originalUri;
    }
}
