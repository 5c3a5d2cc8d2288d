/*
 * Translates incoming URIs whose host is a page name such as "HY_videoDetailPage" into the app's
 * own scheme URLs. convertUriToScheme looks up the target URL for the host with getSchemeForPage,
 * renames query keys through getParamMapping, normalises each value with decodeParamValue, and
 * joins the rebuilt query onto the target with appendQuery. An unknown host, or any exception
 * along the way, yields null.
 */
package com.sl.whale.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.sl.whale.module.home.main.constants.HomePageIndex;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SchemeUtils {

    /**
     * Maps a page name to a target URL, some with a fixed query already attached; an unrecognised
     * name returns null, and a null name makes the switch throw NullPointerException.
     */
    public static String getSchemeForPage(String hostName) {
        String targetScheme = null;
        switch (hostName) {
            case "HY_feedPage":
                // Home tabs take their number from HomePageIndex.getIndex(), so changing those
                // indices changes the generated URLs.
                targetScheme = appendQuery("expectopatronum://home", "tab=" + HomePageIndex.TAB_HOT_FEEDS.getIndex());
                break;
            case "HY_chooseSongPage":
                targetScheme = appendQuery("expectopatronum://home", "tab=" + HomePageIndex.TAB_SONG_CHOOSE.getIndex());
                break;
            case "HY_activityPage":
                targetScheme = appendQuery("expectopatronum://discover", null);
                break;
            case "HY_followPage":
                targetScheme = appendQuery("expectopatronum://home", "tab=" + HomePageIndex.TAB_FOLLOW_FEED.getIndex());
                break;
            case "HY_userInfoPage":
                targetScheme = appendQuery("expectopatronum://userDetailPage", null);
                break;
            case "HY_topicDetailPage":
                targetScheme = appendQuery("expectopatronum://topicDetailPage", null);
                break;
            case "HY_videoDetailPage":
                targetScheme = appendQuery("expectopatronum://videoDetailPage", null);
                break;
            case "HY_recordSongPage":
                targetScheme = appendQuery("expectopatronum://singViewPage", null);
                break;
            case "HY_jingBandPage":
                targetScheme = appendQuery("expectopatronum://jingBandPage", null);
                break;
            case "HY_settingPage":
                targetScheme = appendQuery("expectopatronum://setting", null);
                break;
            case "HY_searchPage":
                targetScheme = appendQuery("expectopatronum://search", null);
                break;
            case "HY_msgMessagePage":
                // Message tabs are numbered independently of the case order: messages 0, comments
                // 1, notices 2, dynamic 3.
                targetScheme = appendQuery("expectopatronum://message", "tab=0");
                break;
            case "HY_msgCommentPage":
                targetScheme = appendQuery("expectopatronum://message", "tab=1");
                break;
            case "HY_msgDynamicPage":
                targetScheme = appendQuery("expectopatronum://message", "tab=3");
                break;
            case "HY_msgNoticePage":
                targetScheme = appendQuery("expectopatronum://message", "tab=2");
                break;

            case "HY_webPage":
                targetScheme = appendQuery("expectopatronum://webPage", null);
                break;
            case "HY_accountBindPage":
                targetScheme = appendQuery("expectopatronum://account_bind", "_login=true");
                break;
            case "HY_openModal":
                // A fresh random UUID is added on every call, so two conversions of the same modal
                // URI produce different strings.
                targetScheme = appendQuery("expectopatronum://webPageTransparent", "page_id=" + UUID.randomUUID().toString());
                break;
            //群聊相关操作
            case "HY_groupChat":
                targetScheme = appendQuery("expectopatronum://whale_group_chat", null);
                break;
            case "HY_groupAnnounceMentEdit":
                targetScheme = appendQuery("expectopatronum://whale_group_announcement_edit", null);
                break;
            case "HY_groupUserList":
                targetScheme = appendQuery("expectopatronum://whale_group_user_list", null);
                break;
            case "HY_groupManagerList":
                targetScheme = appendQuery("expectopatronum://whale_group_manager_list", null);
                break;
            case "HY_groupAddManagerList":
                targetScheme = appendQuery("expectopatronum://whale_group_add_manager_list", null);
                break;
            case "HY_groupInviteFriend":
                targetScheme = appendQuery("expectopatronum://whale_group_invite", null);
                break;
            // Create and edit lead to the same target; only the parameter mapping differs, with
            // create renaming nothing.
            case "HY_groupCreate":
                targetScheme = appendQuery("expectopatronum://group_edit", null);
                break;
            case "HY_groupEdit":
                targetScheme = appendQuery("expectopatronum://group_edit", null);
                break;
            case "HY_groupSetting":
                targetScheme = appendQuery("expectopatronum://whale_group_setting", null);
                break;
            case "HY_groupNameEdit":
                targetScheme = appendQuery("expectopatronum://whale_group_edit_name", null);
                break;
            case "HY_groupDescEdit":
                targetScheme = appendQuery("expectopatronum://whale_group_edit_desc", null);
                break;
        }
        return targetScheme;
    }

    /**
     * Returns incoming-key to outgoing-key renames for a page; keys absent from the map, and every
     * key for a page with no case, pass through under their own name. Some entries map a key to
     * itself, which leaves it unchanged.
     */
    public static Map<String, String> getParamMapping(String hostName) {
        Map<String, String> paramMap = new HashMap<>();
        switch (hostName) {
            case "HY_videoDetailPage":
                paramMap.put("videoId", "article_id");
                paramMap.put("commentId", "comment_id");
                break;
            case "HY_recordSongPage":
                paramMap.put("songId", "article_id");
                paramMap.put("referId", "refer_id");
                break;
            case "HY_userInfoPage":
                paramMap.put("userId", "targetId");
                break;
            case "HY_topicDetailPage":
                paramMap.put("topicId", "topicId");
                paramMap.put("tabIndex", "tabIndex");
                break;
            case "HY_webPage":
                // The outgoing key webURL also triggers re-encoding in decodeParamValue, but
                // convertUriToScheme passes it the incoming key, here url, which triggers it as
                // well.
                paramMap.put("url", "webURL");
                break;
            case "HY_openModal":
                paramMap.put("url", "webURL");
                break;
            case "HY_groupChat":
                paramMap.put("groupId", "groupId");
                paramMap.put("tabIndex", "tabIndex");
                break;
            case "HY_groupAnnounceMentEdit":
                paramMap.put("groupId", "groupId");
                paramMap.put("content", "content");
                break;
            case "HY_groupCreate":
                break;
            case "HY_groupEdit":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupUserList":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupManagerList":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupAddManagerList":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupInviteFriend":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupSetting":
                paramMap.put("groupId", "groupId");
                break;
            case "HY_groupNameEdit":
                paramMap.put("groupId","groupId");
                paramMap.put("content","content");
                break;
            case "HY_groupDescEdit":
                paramMap.put("groupId","groupId");
                paramMap.put("content","content");
                break;
        }
        return paramMap;
    }

    /**
     * 转换外部H5的uri成标准Scheme
     */
    public static String convertUriToScheme(Uri source) {
        try {
            String targetHostName = source.getHost();
            // A null host throws inside the switch and an unknown one returns null here; both end
            // in the null result below.
            String targetScheme = getSchemeForPage(targetHostName);
            if (targetScheme != null) {
                //convert query
                Set<String> originParams = source.getQueryParameterNames();
                Map<String, String> paramMapping = getParamMapping(targetHostName);
                StringBuilder paramBuilder = new StringBuilder();
                boolean hasAppend = false;
                // Pairs are joined with '&' before every one except the first; the name set holds
                // each key once, and getQueryParameter returns the first value of a repeated key,
                // so later duplicates are dropped.
                for (String key : originParams) {
                    if (!hasAppend) {
                        hasAppend = true;
                    } else {
                        paramBuilder.append("&");
                    }
                    String value = source.getQueryParameter(key);
                    // The value was already decoded once by getQueryParameter and is decoded again
                    // here, so a twice-encoded %2520 becomes %20 and then a plain space.
                    value = decodeParamValue(key, value);

                    // Example: HY_videoDetailPage?videoId=12&from=a%20b gives the video page
                    // target with query article_id=12&from=a b, because videoId is renamed and
                    // from passes through decoded and is not re-encoded.
                    if (paramMapping.containsKey(key)) {
                        paramBuilder.append(paramMapping.get(key)).append("=").append(value);
                    } else {
                        paramBuilder.append(key).append("=").append(value);
                    }
                }
                // An empty rebuilt query leaves the target unchanged, since appendQuery ignores
                // empty input.
                return appendQuery(targetScheme, paramBuilder.toString());
            }

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decodes a value with UTF-8 and, for the keys url and webURL only, encodes it again so that
     * ?, & and = inside the embedded address cannot split the outer query; e.g. a/?b=1 becomes
     * a%2F%3Fb%3D1. If decoding throws, for instance on a null value or a stray %, the value is
     * returned as it came in.
     */
    public static String decodeParamValue(String key, String value) {
        try {
            value = URLDecoder.decode(value, "utf-8");
            if (key.equals("url") || key.equals("webURL")) {
                value = URLEncoder.encode(value, "utf-8");
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * 追加query到一个已有的其他query后面
     */
    public static String appendQuery(String scheme, String query) {
        // A null or empty query returns the scheme unchanged.
        if (!TextUtils.isEmpty(query)) {
            StringBuilder builder = new StringBuilder(scheme);
            // Separator choice: no ? gives base?query; a base containing & gets &query; a base
            // ending in ? gets the query directly; otherwise, such as home?tab=1 plus x=2, the
            // result is home?tab=1&x=2.
            if (!scheme.contains("?")) {
                builder.append("?").append(query);
            } else {
                if (scheme.contains("&")) {
                    builder.append("&").append(query);
                } else if (scheme.indexOf("?") == scheme.length() - 1) {
                    builder.append(query);
                } else {
                    builder.append("&").append(query);
                }
            }
            scheme = builder.toString();
        }
        return scheme;
    }
}
