/*
 * Holds the string constants of the UCLink deep-link format: the three accepted scheme names, the
 * src_-prefixed keys that record where a promotion came from, the action entry key, the ext:
 * prefix for extended commands, and the show_ flag keys for the logo, main window, guide and back
 * button.
 */
package com.uc.channelsdk.base.deeplink;

/**
 * The java.lang.String and String declarations below are the same type, so mixing the two
 * spellings changes nothing.
 */
public class UCLinkConst {

    /**
     * ucweb协议
     */
    public static final java.lang.String UCWEB_SCHEMA = "ucweb";
    /**
     * UCLink与UCWEB的兼容协议
     */
    public static final java.lang.String UCWEB_COMPATIBLE_UCLINK_SCHEMA = "__uclink__";
    /**
     * uclink协议
     */
    public static final java.lang.String UCLINK_SCHEMA = "uclink";
    /**
     * 推广来源的渠道标识字段
     */
    public static final java.lang.String UCLINK_SOURCE_CHANNEL = "src_ch";
    /**
     * 推广来源说明字段
     */
    public static final java.lang.String UCLINK_SOURCE_DESC = "src_desc";
    /**
     * 推广来源包名字段
     */
    public static final java.lang.String UCLINK_SOURCE_PAKCAGE = "src_pkg";
    /**
     * 推广来源图片bid字段
     */
    public static final java.lang.String UCLINK_SOURCE_BID = "src_bid";
    /**
     * 推广来源场景字段
     */
    public static final java.lang.String UCLINK_SOURCE_SCENE = "src_scene";
    /**
     * 推广来源页面字段
     */
    public static final java.lang.String UCLINK_SOURCE_PAGE = "src_page";
    /**
     * 扩展的执行命令
     */
    public static final java.lang.String EXT_CMD_PREFIX = "ext:";
    /**
     * 跳转执行的入口action字段
     */
    public static final java.lang.String UCLINK_ACTION = "action";
    /**
     * 是否显示UCWEB启动logo
     */
    public static final java.lang.String FLAG_SHOW_LOGO = "show_logo";
    /**
     * 是否显示主窗口
     */
    public static final String FLAG_SHOW_MAIN_WINDOW = "show_main";
    /**
     * 是否显示指导页
     */
    public static final String FLAG_SHOW_GUIDE = "show_guide";
    /**
     * 是否显示返回首页按钮
     */
    public static final String FLAG_SHOW_BACK_BUTTON = "show_back";

}
