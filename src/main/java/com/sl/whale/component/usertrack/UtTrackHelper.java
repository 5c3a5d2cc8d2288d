/*
 * Static wrapper over the UT analytics SDK that reports page appear and disappear, page and click
 * events, raw events and page hits. Most sending paths first set the UT user account to the
 * current user ID. Page and click events go through sendEvent, which builds a raw log map: a
 * Page_-prefixed page name, an arg1 of page plus key, and args merged with common properties,
 * URL-encoded and joined into one string. The caller chooses the event id. lastPageId and scm are
 * static state shared by all calls.
 */
package com.sl.whale.component.usertrack;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.utils.StringUtils;
import com.sl.whale.component.ucsdk.UcChannelManager;
import com.sl.whale.component.usertrack.spm.Spm;
import com.sl.whale.config.ApiEnv;
import com.sl.whale.module.bindphone.util.BindPhoneNavigator;
import com.sl.whale.module.profile.util.UserManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.selvanix.music.analytics.IPropertyStore;
import com.selvanix.music.analytics.TrackLogBuilder;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ProcessUtil;
import com.selvanix.music.util.StringUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UtTrackHelper {
    /**
     * Written into last_page_id of the next-page properties and of page hits.
     */
    private static String lastPageId = "";
    public static boolean enabled = false;


    /**
     * Algorithm position, carried from one page to the next by applyScmProperty.
     */
    private static String scm = null;
    /**
     * 跳页面时附带scm
     *
     */
    public static void trackPageAppear(Object page, Pair<String, String> pageInfo, @Nullable Map<String, String> pageProps) {
        // pageInfo must be non-null: first is the spm page and second is the spm part.
        trackPageAppearWithSpm(page, pageInfo.first, pageInfo.second, pageProps);
    }

    /**
     * 页面埋点
     * 硬埋点
     */
    public static void trackPageAppearWithSpm(Object page, String spmPage, String spmSpm, @Nullable Map<String, String> pageProps) {
        String userId = UserManager.Companion.getInstance().getUserId();
        UTAnalytics.getInstance().updateUserAccount(userId, userId);
        LogTrack.d("ut page appear");

        Map<String, String> properties = new HashMap<>();
        Spm.Builder builder = new Spm.Builder(new Pair<>(spmPage, spmSpm));

        // The same spm string serves as this page's spm-cnt and, further below, as the next page's
        // spm-url.
        properties.put("spm-cnt", builder.build().getSpm());

        // Page properties are added after spm-cnt, so a spm-cnt key in pageProps replaces the
        // built one.
        if (pageProps != null){
            properties.putAll(pageProps);
        }

        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
        // The appear event is named by prefixing the page; for example, spmPage home gives
        // Page_home.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, "Page_" + spmPage);

        Map<String, String> nextProperties = new HashMap<>();

        nextProperties.put("spm-url", builder.build().getSpm());

        // spm-url and last_page_id become properties of the next page through
        // updateNextPageProperties.
        putLastPageId(nextProperties);

        applyScmProperty(page);
    }

    /*
     * spm：模块位置，scm：算法位置
     */
    private static void applyScmProperty(Object page) {
        // Reads back the tracker's properties for page. If properties exist and ignore_scm_trans
        // is not "true", scm takes their scm value, possibly null. With that flag set, the
        // previous value is kept, and without properties scm becomes null. An IPropertyStore page
        // then fills an empty scm from its own stored value, or else stores the current one. For
        // example, if the last page set scm to x and this page sets ignore_scm_trans to true, x is
        // kept and written into this page's store.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page);
        if (pageProperties != null) {
            boolean ignore = "true".equals(pageProperties.get("ignore_scm_trans"));//用于忽略算法透传
            if (!ignore) {
                scm = pageProperties.get("scm");
            }
        } else {
            scm = null;
        }

        if (page instanceof IPropertyStore) {
            if (TextUtils.isEmpty(scm)) {
                scm = ((IPropertyStore) page).getProperty("scm");
            } else {
                ((IPropertyStore) page).putProperty("scm", scm);
            }
        }
    }

    /**
     * 页面消失
     *
     */
    public static void trackPageDisappear(Object page) {
        // Unlike the appear path, this touches neither next-page properties nor scm.
        String userId = UserManager.Companion.getInstance().getUserId();
        UTAnalytics.getInstance().updateUserAccount(userId, userId);
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    /**
     * 其它普通事件上报
     */
    public static void commitTrackLog(String eventId, String arg1Key, String arg1Str, Map<String, Object> argArray) {
        String userId = UserManager.Companion.getInstance().getUserId();
        UTAnalytics.getInstance().updateUserAccount(userId, userId);
        // Goes through TrackLogBuilder instead of sendEvent and adds the user, a main-thread flag,
        // the thread id and the process id.
        new TrackLogBuilder()
                .put(eventId, arg1Key, arg1Str)
                .put("user_id", UserManager.Companion.getInstance().getUserId())
                .put(argArray)
                .put("is_main_trhead", ProcessUtil.isMainThread())
                .put("thread_id", Thread.currentThread().getId())
                .put("process_id", android.os.Process.myPid())
                .commit();

    }


    /**
     * 页面特定参数埋点
     */
    /** Same as commitTrack; the event is sent without waiting for the next batch. */
    public static void commitTrackInstant(String spmPage, String key, Map argArray) {
        commitTrack(spmPage, key, argArray);
    }

    public static void commitTrack(String spmPage, String key, Map argArray) {
        // Sends through commitPageTrack, so a null or empty spmPage sends nothing, though the log
        // lines below still run.
        commitPageTrack(spmPage, key, argArray);
        LogTrack.d("---> commitTrack: 页面名称 -> " + spmPage + ", 事件名称 -> " + key);
        LogTrack.d("commitTrack: args -> " + argArray);
    }

    /** An exposure of the page [spmPage] with args. */
    public static void commitExposure(String spmPage, String key, Map argArray) {
        commitPageTrack(spmPage, key, argArray);
    }

    /** A click with args, bound to the page. */
    public static void commitClick(String spmPage, String key, Map argArray) {
        commitClickTrack(spmPage, key, argArray);
    }

    /** A click on the page, without args. */
    public static void trackClick(String spmPage, String key) {
        commitClickTrack(spmPage, key, null);
    }

    /** A page event without args. */
    public static void commitTrack(String spmPage, String key) {
        commitTrack(spmPage, key, null);
    }

    /**
     * xx页面 pageId埋点
     *
     * @param spmPage 页面的spm的page
     */
    public static void commitPage(String spmPage, String key) {
        commitPageTrack(spmPage, key, null);
    }

    /** An exposure of the page [spmPage] (a page event without args). */
    public static void commitExposure(String spmPage, String key) {
        commitPageTrack(spmPage, key, null);
    }

    /** A page event without args. */
    public static void commitPageEvent(String spmPage, String key) {
        commitPageTrack(spmPage, key, null);
    }

    public static void commitEvent(String spmPage, String key, Map argArray) {
        // Uses id 19999 and skips the empty-page check, so sendEvent runs even when spmPage is
        // empty.
        sendEvent("19999", spmPage, key, argArray, null);
    }

    public static void commitClick(String spmPage, String key) {
        commitClickTrack(spmPage, key, null);
    }

    /**
     * 单个页面的点击事件，与页面绑定！
     */
    public static void commitClickTrack(String spmPage, String key, Map argArray) {
        // A null or empty spmPage sends nothing. Otherwise the click goes out with id 2201, and
        // sendEvent itself merges the common properties into argArray and encodes them.
        if (!TextUtils.isEmpty(spmPage)) {

            Map newArgs = mergeMaps(argArray, buildCommonProps());
            newArgs = encodeMap(newArgs);
            sendEvent("2201", spmPage, key, argArray, null);
        }
    }

    /**
     * 单个页面的曝光 ，与页面绑定！
     */
    private static void commitPageTrack(String spmPage, String key, Map argArray) {
        // Sends id 2101, then pushes the merged, encoded arguments plus last_page_id as next-page
        // properties.
        if (!TextUtils.isEmpty(spmPage)) {

            Map newArgs = mergeMaps(argArray, buildCommonProps());
            newArgs = encodeMap(newArgs);
            sendEvent("2101", spmPage, key, argArray, null);
            putLastPageId(newArgs);
        }
    }


    private static void putLastPageId(Map<String, String> newArgs) {
        // Adds the key to the caller's map, then hands that map to the tracker for the next page.
        newArgs.put("last_page_id", lastPageId);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(newArgs);
    }

    @NonNull
    private static Map mergeMaps(Map... maps) {
        Map newArgs = new HashMap<>();
        for (Map item : maps) {
            if (item != null) {
                newArgs.putAll(item);
            }
        }
        return newArgs;
    }

    /**
     * Built fresh on each call, so time_stamp_a holds the current time. bind_phone is an Integer 1
     * or 0, which encodeMap passes through StringUtils.convertObjectToString.
     */
    private static Map<Object, Object> buildCommonProps() {
        Map<Object, Object> commonProps = new HashMap<>();

        commonProps.put("time_stamp_a", String.valueOf(System.currentTimeMillis()));
        commonProps.put("user_id", UserManager.Companion.getInstance().getUserId());
        commonProps.put("bind_phone", BindPhoneNavigator.INSTANCE.isPhoneBound() ? 1 : 0);
        commonProps.put("ch_if", UcChannelManager.getChannel());
        // ut-env is set to debug in a debug build or whenever the API environment is not 2.
        if (DebugUtil.isDebug() || ApiEnv.getInstance().getEnv() != 2) {
            commonProps.put("ut-env", "debug");
        }


        return commonProps;
    }


    /**
     * 发送原始UT事件
     */

    public static void sendEvent(String id, String page, String key, Map args, String arg1) {
        HashMap<String, String> map = new HashMap();
        // page and arg1 are set only when page and key are both non-null. For example, page home
        // and key play give Page_home and Page_home_play, and the latter is also copied into ARG2.
        String utPage = buildPageName(page);
        //page
        if (!StringUtils.isEmpty(utPage)) {
            //page arg1
            String utArg1 = buildPageArg(utPage, key);
            if (!StringUtils.isEmpty(utArg1)) {
                map.put(LogField.PAGE.toString(), utPage);
                map.put(LogField.ARG1.toString(), utArg1);
                map.put(LogField.ARG2.toString(), utArg1);
            }
        }
        //args
        try {
            Map newArgs = mergeMaps(args, buildCommonProps());
            newArgs = encodeMap(newArgs);

            String argsString = joinMapToString(newArgs);
            if (argsString != null) {
                map.put(LogField.ARGS.toString(), argsString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put(LogField.EVENTID.toString(), id);

        // A non-empty arg1 parameter replaces the computed value in ARG1 but not in ARG2.
        if (!StringUtils.isEmpty(arg1)) {
            map.put(LogField.ARG1.toString(), arg1);
        }

        map.put("_bmbu", "yes");
        String userId = UserManager.Companion.getInstance().getUserId();
        UTAnalytics.getInstance().updateUserAccount(userId, userId);
        UTAnalytics.getInstance().getDefaultTracker().send(map);
    }

    private static String buildPageName(String page) {
        // Adds the prefix only once, so Page_home stays as it is; null is returned unchanged.
        if (page != null && !page.startsWith("Page_")) {
            page = "Page_" + page;
        }
        return page;
    }

    private static String buildPageArg(String page, String arg1) {
        // Returns null when either part is null, which makes sendEvent leave out page and arg1.
        if (page != null && arg1 != null) {
            if (!page.startsWith("Page_")) {
                page = "Page_" + page;
            }
            return page + "_" + arg1;
        }
        return null;
    }

    /**
     * Joins entries as key=value separated by commas, in HashMap iteration order, which is not
     * stable. Values arrive URL-encoded from encodeMap, so for example {a=1, b=x y} may give
     * a=1,b=x+y. Null gives null.
     */
    private static String joinMapToString(Map<String, String> args) {
        String argsString = null;

        if (args != null) {
            boolean first = true;
            StringBuilder argsSB = new StringBuilder();
            for (Map.Entry<String, String> e : args.entrySet()) {
                if (!first) {
                    argsSB.append(",");
                }
                argsSB.append(e.getKey());
                argsSB.append("=");
                argsSB.append(e.getValue());
                first = false;
            }
            argsString = argsSB.toString();
        }
        return argsString;
    }

    /**
     * Keeps only String keys that are non-empty after conversion and URL-encodes each key and
     * value as UTF-8. An encoding failure drops just that entry, and null input returns null.
     */
    private static HashMap<String, String> encodeMap(Map args) {
        HashMap<String, String> outMap = null;
        if (args != null) {
            outMap = new HashMap<>();
            Set propertyKeys = args.keySet();
            Iterator propertyIter = propertyKeys.iterator();

            while (propertyIter.hasNext()) {
                Object propKey = propertyIter.next();
                if (propKey instanceof String) {
                    String key = StringUtils.convertObjectToString(propKey);
                    String value = StringUtils.convertObjectToString(args.get(propKey));
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            key = URLEncoder.encode(key, "UTF-8");
                            value = URLEncoder.encode(value, "UTF-8");
                            outMap.put(key, value);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return outMap;
    }

    /**
     * page 名字
     * 拼成的 spm
     */
    public static void sendPageHit(Pair<String, String> pageInfo, Map<String, String> pageProps, String openFrom) {
        // The page hit is named Page_ plus pageInfo.first, and openFrom defaults to global as the
        // refer page.
        UTHitBuilders.UTPageHitBuilder warper = new UTHitBuilders.UTPageHitBuilder("Page_" + pageInfo.first);
        if (StringUtil.isEmpty(openFrom)) {
            openFrom = "global";
        }
        warper.setReferPage(openFrom);

        Map<String, String> properties = new HashMap<>();
        properties.put("time_stamp_a", String.valueOf(System.currentTimeMillis()));
        properties.put("last_page_id", lastPageId);


        // spm-cnt is built from a fixed prefix, pageInfo.second and two zero segments. pageProps,
        // added after it, can override any of these keys.
        properties.put("spm-cnt", "a2s59." + pageInfo.second + ".0.0");

        if (pageProps != null){
            properties.putAll(pageProps);
        }

        try {
            // Common properties are merged last, so their time_stamp_a wins over the one set
            // above. Unlike the other send paths, this one does not update the user account.
            Map newArgs = mergeMaps(properties, buildCommonProps());
            newArgs = encodeMap(newArgs);
            String argsString = joinMapToString(newArgs);
            if (argsString != null) {
                warper.setProperty("_field_args", argsString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UTAnalytics.getInstance().getDefaultTracker().send(warper.build());
    }
}
