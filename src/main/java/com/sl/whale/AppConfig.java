package com.sl.whale;

/**
 * Process-wide switches; plain statics that any class may reassign.
 */
public class AppConfig {
    public static boolean debugMode = false; // debug模式开关
    public static boolean releaseConfig = false;// 是否用正式IID和正式bucket
    public static boolean defaultReverbOn = true;// 是否默认有混响效果
    public static boolean uploadMinorPhotos = false;// 拍照等不重要照片是否上传
    public static boolean logToFile = false;//log是否写入文件输出
    /** Set by the home screen once it shows: links then open directly, not through the splash. */
    public static volatile boolean isAppStarted = false;
    /** Set while the app restarts itself (e.g. after an environment switch); the splash then closes. */
    public static volatile boolean isRestarting = false;
    /** The app was opened from a Xiami link (referId=xiami). */
    public static volatile boolean isFromXiami = false;
    /** The login flow runs (login screens open); cleared when the user leaves it. */
    public static volatile boolean isLoginFlow = false;
    /** The Xiami login button shows (preference key_show_xiami_login, default true). */
    public static volatile boolean showXiamiLogin = true;
    /** The current login was made with Xiami. */
    public static volatile boolean xiamiLogin = false;
    /** A one-click phone bind runs for a third-party login. */
    public static volatile boolean oneClickBindProxy = false;



}
