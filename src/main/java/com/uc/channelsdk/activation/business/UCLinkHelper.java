/*
 * Converts URIs into UCLink objects and builds the string maps sent as statistics events.
 * parseUCLink accepts uclink URIs directly, and ucweb URIs that carry a uclink in their __uclink__
 * query parameter. It strips the app key prefix from the path to get the biz value, and sorts
 * query parameters into known link fields or action parameters. buildLinkStats flattens a parsed
 * link, its action url and any ext-style pairs in that url into event keys. buildRequestStats tags
 * an activation request id with the current time, and both builders append the host package info
 * map from the SDK context.
 */
package com.uc.channelsdk.activation.business;

import android.net.Uri;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Set;

public class UCLinkHelper {

    /**
     * A null link gives an empty map; otherwise each source field is put as its getter returns it,
     * and HashMap accepts null values.
     */
    public static HashMap<String, String> buildLinkStats(UCLink link) {
        HashMap<String, String> stats = new HashMap<String, String>();

        if (link != null) {
            Uri uri = link.getOriginUri();
            if (uri != null) {
                try {
                    stats.put("uclink_org_uri", uri.toString());
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }
            stats.put("src_pkg", link.getSrcPackageName());
            stats.put("src_ch", link.getSrcChannel());
            stats.put("src_bid", link.getSrcBid());
            stats.put("src_scene", link.getSrcScene());
            stats.put("act", link.getAction() != null ? link.getAction().getActionName() : "");

            // Without an action the url is the empty string, so neither the url keys nor the ext
            // parsing below are added.
            String url = link.getAction() != null ? link.getAction().getParameterValue("url") : "";
            if (!StringUtils.isEmpty(url)) {
                stats.put("open_url", url);
                try {
                    stats.put("url_host", Uri.parse(url).getHost());
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }
            // parse ext params
            if (!StringUtils.isEmpty(url) && url.startsWith("ext:")) {
                try {
                    int index = url.lastIndexOf(":");
                    if (index > 0) {
                        String ext = url.substring(index + 1);
                        if (!StringUtils.isEmpty(ext)) {
                            String[] arrays = ext.split("&");
                            if (arrays != null && arrays.length > 0) {
                                for (String array : arrays) {
                                    String[] value = array.split("=");
                                    if (value != null && value.length == 2 && !StringUtils.isEmpty(value[0]) && !StringUtils.isEmpty(value[1])) {
                                        stats.put("ext_" + value[0], value[1]);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }
            // append host package info.
            HashMap<String, String> packageInfo = ActivationManager.getSdkContext().getHostPackageInfoMap();
            if (packageInfo != null) {
                stats.putAll(packageInfo);
            }
        }
        return stats;
    }

    public static HashMap<String, String> buildRequestStats(String requestId) {
        HashMap<String, String> stats = new HashMap<String, String>();
        stats.put("ac_req_id", requestId);
        // Wall-clock milliseconds at the moment the map is built, as a decimal string.
        stats.put("ac_time", String.valueOf(System.currentTimeMillis()));
        // append host package info.
        HashMap<String, String> packageInfo = ActivationManager.getSdkContext().getHostPackageInfoMap();
        if (packageInfo != null) {
            stats.putAll(packageInfo);
        }
        return stats;
    }

    public static UCLink parseUCLink(Uri uri) {
        if (uri == null) {
            return null;
        }
        // 兼容ucweb协议
        Uri backup = null;
        if ("ucweb".equalsIgnoreCase(uri.getScheme())) {
            String url = uri.getQueryParameter("__uclink__");
            if (!StringUtils.isEmpty(url)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ucweb_link", uri.toString());
                params.put("convert_uclink", url);
                ActivationManager.getEventHelper().onEvent("ucweb_cmpt", params);
                backup = Uri.parse(url);
            }
        }
        uri = backup != null ? backup : uri;
        if (!"uclink".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        UCLink link = new UCLink();
        link.setOriginUri(uri);
        String path = uri.getPath();
        if (!StringUtils.isEmpty(path)) {
            // With app key "k", path "/k/open" becomes biz "/open", while a path such as "/open"
            // is kept whole.
            String appkey = BaseContextManager.getInstance().getAppKey();
            if (!StringUtils.isEmpty(appkey)) {
                String key = "/" + appkey;
                if (path.startsWith(key)) {
                    path = path.substring(key.length());
                }
            }
        } else {
            // Empty paths are stored as a null biz rather than an empty string.
            path = null;
        }
        link.setBiz(path);
        UCLink.Action action = new UCLink.Action();
        link.setAction(action);
        Set<String> names = uri.getQueryParameterNames();
        // Known names are matched ignoring case, while their values are read back under the
        // lower-case key.
        for (String name : names) {
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            if ("src_ch".equalsIgnoreCase(name)) {
                link.setSrcChannel(uri.getQueryParameter("src_ch"));
            } else if ("src_bid".equalsIgnoreCase(name)) {
                link.setSrcBid(uri.getQueryParameter("src_bid"));
            } else if ("src_scene".equalsIgnoreCase(name)) {
                link.setSrcScene(uri.getQueryParameter("src_scene"));
            } else if ("action".equalsIgnoreCase(name)) {
                action.setActionName(uri.getQueryParameter("action"));
            } else if ("src_pkg".equalsIgnoreCase(name)) {
                link.setSrcPackageName(uri.getQueryParameter("src_pkg"));
            } else if ("show_back".equalsIgnoreCase(name)) {
                // Each show_ flag is true only for the value "1" in any case, so "true" or an
                // empty value gives false.
                link.setShowBack("1".equalsIgnoreCase(uri.getQueryParameter("show_back")));
            } else if ("show_logo".equalsIgnoreCase(name)) {
                link.setShowLogo("1".equalsIgnoreCase(uri.getQueryParameter("show_logo")));
            } else if ("show_guide".equalsIgnoreCase(name)) {
                link.setShowGuide("1".equalsIgnoreCase(uri.getQueryParameter("show_guide")));
            } else if ("show_main".equalsIgnoreCase(name)) {
                link.setShowMainWindow("1".equalsIgnoreCase(uri.getQueryParameter("show_main")));
            } else if ("src_page".equalsIgnoreCase(name)) {
                link.setBackPage(uri.getQueryParameter("src_page"));
            } else if ("src_desc".equalsIgnoreCase(name)) {
                link.setBackDescription(uri.getQueryParameter("src_desc"));
            } else {
                // Unrecognized names become action parameters under their own spelling, and a
                // repeated name keeps its first value. This is where buildLinkStats later finds
                // url.
                action.setParameter(name, uri.getQueryParameter(name));
            }
        }
        return link;
    }

}
