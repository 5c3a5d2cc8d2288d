/*
 * Middle valve that folds every source of navigation parameters into one URL and one Bundle before
 * passing the request on. It appends the map's string entries to the original alias, then appends
 * the caller's Bundle values and stores the result as am_shell_full_url. It then copies the
 * alias's own query parameters into the Bundle under map_param_nav_param_bundle, which
 * NavigationArgs and NavigationTracker read later.
 */
package com.sl.whale.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvanix.amshell.AliasRequest;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.amshell.valve.BaseValve;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ParamMergeValve extends BaseValve {
    public ParamMergeValve(String alias) {
        super(alias);
    }

    @Override
    public void invoke(AliasRequest request, Map params) {
        // Merging must happen before the next valve, since the executor reads the keys written
        // here.
        mergeParams(params);
        getNext().invoke(request, params);
    }

    private void mergeParams(Map map) {
        Bundle bundle = (Bundle) map.get("map_param_nav_param_bundle");
        String alias = (String) map.get("_originalAlias");
        Bundle paramBundle = bundle;
        // A missing Bundle is replaced by an empty one, so both merges still run and a Bundle
        // always reaches the executor.
        if (paramBundle == null) {
            paramBundle = new Bundle();
        }

        // oriUri holds only the map parameters and fullUrl adds the Bundle values on top, so
        // nav_key_origin_url below differs from the full URL whenever the Bundle carried values.
        String oriUri = buildUrlWithParams(alias, map); // 拼接 map 中的参数
        String fullUrl = appendBundleToUrl(oriUri, paramBundle); //拼接 Bundle 的参数
        map.put("am_shell_full_url", fullUrl);

        // Runs after the URL is built, so values copied here from the alias's query string never
        // feed back into the full URL.
        Bundle newBundle = putMapIntoBundle(paramBundle, (Map) new AliasRequest(alias).getParams());

        newBundle.putString("nav_key_origin_url", oriUri);
        // The alias keys and the full URL are removed so these shell-internal entries do not reach
        // the destination as Bundle arguments.
        newBundle.remove("_originalAlias");
        newBundle.remove("_alias");
        newBundle.remove("am_shell_full_url");
        map.put("map_param_nav_param_bundle", newBundle);

        // The Bundle is printed only when the caller supplied one.
        AMShellLog.log("full uri = " + fullUrl + (bundle != null ? ",     bundle param = " + newBundle : ""));

    }

    /**
     * 拼接 map 中的参数。
     */
    private String buildUrlWithParams(String url, Map map) {
        AliasRequest urlInfo = new AliasRequest(url);
        String path = urlInfo.getPath();
        Map<String, String> queryParams = urlInfo.getParams();
        Uri uri = Uri.parse(path);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object val = map.get(key);
            if (val instanceof String) {
                // Only String values from the map become query parameters, excluding the two alias
                // keys; a query parameter with the same name is replaced by the map's value,
                // because put overwrites it.
                if (!isReservedKey(key)) {
                    queryParams.put(key, (String) val);
                }
            }
        }

        Uri builder = uri;
        Iterator iterator = queryParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Entries with an empty key or an empty value are left out of the URL.
            if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                builder = builder.buildUpon().appendQueryParameter((String) entry.getKey(), (String) entry.getValue()).build();
            }
        }

        return builder.toString();
    }

    private boolean isReservedKey(Object obj) {
        return "_originalAlias".equals(String.valueOf(obj)) || "_alias".equals(String.valueOf(obj));
    }

    private String appendBundleToUrl(String uri, Bundle bundle) {
        AliasRequest uriInfo = new AliasRequest(uri);
        String path = uriInfo.getPath();
        Map<String, String> urlParams = uriInfo.getParams();
        Uri builder = Uri.parse(path);

        Iterator iterator;
        String val;

        Set<String> keys = bundle.keySet();
        if (keys != null) {
            for (String key2 : keys) {
                // Bundle values go through stringify, e.g. Integer 2 becomes "2" and Boolean true
                // becomes "true"; null and types other than String and the boxed primitives yield
                // an empty string and are skipped.
                val = stringify(bundle.get(key2));
                if (!TextUtils.isEmpty(val)) {
                    urlParams.put(key2, val);
                }
            }
        }

        iterator = urlParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                builder = builder.buildUpon().appendQueryParameter((String) entry.getKey(), (String) entry.getValue()).build();
            }
        }

        return builder.toString();
    }

    private Bundle putMapIntoBundle(Bundle bundle, Map<String, Object> map) {
        Iterator iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Keys already in the Bundle win, so caller-supplied arguments are never overwritten
            // by query values; Long and Integer keep their types, and everything else is stored as
            // its toString.
            if (!bundle.containsKey(key) && key != null && value != null) {
                if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                } else {
                    bundle.putString(key, value.toString());
                }
            }
        }

        return bundle;
    }

    private static String stringify(Object value) {
        return value != null ? (value instanceof String ? (String) value : (value instanceof Byte ? String.valueOf(((Byte) value).byteValue()) : (value instanceof Character ? String.valueOf(((Character) value).charValue()) : (value instanceof Boolean ? String.valueOf(((Boolean) value).booleanValue()) : (value instanceof Short ? String.valueOf(((Short) value).shortValue()) : (value instanceof Integer ? String.valueOf(((Integer) value).intValue()) : (value instanceof Long ? String.valueOf(((Long) value).longValue()) : (value instanceof Float ? String.valueOf(((Float) value).floatValue()) : (value instanceof Double ? String.valueOf(((Double) value).doubleValue()) : ""))))))))) : "";
    }
}
