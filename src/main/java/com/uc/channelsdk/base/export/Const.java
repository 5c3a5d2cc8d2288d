/*
 * Collects field-name constants for device information and channel package information, grouped by
 * the DEVICE_INFO_ and PACKAGE_INFO_ prefixes.
 */
package com.uc.channelsdk.base.export;

public class Const {
    /**
     * device info
     */
    public static final String  DEVICE_INFO_UTDID = "utdid";
    public static final String  DEVICE_INFO_OAID = "oaid";


    /**
     * The values are plain lowercase literals, so two constants are told apart only by their text;
     * a new value must differ from every existing one in both groups.
     */
    public static final String PACKAGE_INFO_AID = "aid"; //产品来源
    public static final String PACKAGE_INFO_CID = "cid";//同一渠道号的另一个投放渠道
    public static final String PACKAGE_INFO_BID = "bid";
    public static final String PACKAGE_INFO_SN = "sn"; //广告系列id
    public static final String PACKAGE_INFO_BTYPE = "btype";
    public static final String PACKAGE_INFO_BMODE = "bmode";
    public static final String PACKAGE_INFO_PVER = "pver";//渠道包版本
    public static final String PACKAGE_INFO_BUILD_SEQ = "bseq";
    public static final String PACKAGE_INFO_LANG = "lang";
    public static final String PACKAGE_INFO_CH = "ch";
    public static final String PACKAGE_INFO_SVER = "sver";

}
