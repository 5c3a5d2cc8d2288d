/*
 * Plain data classes whose public fields are turned into JSON and read back from it; with
 * JsonHelper's default Gson, each field name is its JSON key and null fields are left out.
 * ActivationRequest, AdditionalRequest and ADClickRequest each bundle DeviceInfo, PackageInfo and
 * SDKInfo with their own extras, and the response classes nest the result types. A key missing
 * from a reply leaves its field null, 0 or false, and renaming a field changes its key on the
 * wire.
 */
package com.uc.channelsdk.base.business;

import java.util.List;

/**
 * The JSON messages exchanged with the channel server (public fields, serialised as they are named).
 */
public class ProtocolField {
    /** The host app. */
    public static class PackageInfo {
        public String appKey;
        public String pkg;
        /**
         * The version, like every other field here, is a String, so it is sent as a JSON string
         * rather than a number.
         */
        public String ver;
        public String bid;
        public String lang;
        public String sn;
        public String bseq;
        public String ch;
        public String btype;
        public String bmode;
        public String pver;
        public String sver;
        public String aid;
        public String cid;
    }

    /** The device. */
    public static class DeviceInfo {
        /**
         * Any DeviceInfo field left null is dropped from the JSON rather than sent as null.
         */
        public String fr;
        public String utdid;
        public String screensize;
        public String ip;
        public String mac;
        public String imei;
        public String imsi;
        public String brand;
        public String model;
        public String hardwareId;
        public String buildId;
        public String release;
        public String ua;
        public String oaid;
    }

    /** This SDK. */
    public static class SDKInfo {
        public String type;
        public String ver;
    }

    /** What the server asked the device to remember. */
    public static class LocalInfo {
        /**
         * Travels both ways: sent in ActivationRequest.localInfo and received in
         * ADClickResult.localInfo.
         */
        public String fingerPrint;
    }

    /** A service asked about. */
    public static class ServiceInfo {
        public String serviceName;
        public String serviceMessage;
        /**
         * A primitive, so it is always written, as false when unset, and reads false when the key
         * is missing.
         */
        public boolean shouldMatch;
    }

    /** The answer for one service. */
    public static class ServiceResult {
        public String serviceName;
        public String resultMessage;
    }

    public static class ActivationExtraInfo {
        /**
         * These flags are Strings, not booleans, so their JSON values are strings.
         */
        public String isCover;
        public String isNew;
        public String isEmptyRetry;
        public String timestamp;
    }

    public static class ActivationRequest {
        public List<ServiceInfo> serviceInfos;
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
        public String activeTime;
        /**
         * A primitive boolean, unlike the String-typed flags of ActivationExtraInfo.
         */
        public boolean multiSegment;
        public LocalInfo localInfo;
        public ActivationExtraInfo extraInfo;
    }

    public static class MatchResult {
        /**
         * A primitive int, so a reply without this key leaves it 0.
         */
        public int result;
        public String bid;
        public String ch;
        public String btype;
    }

    public static class ExtraInfo {
        public String inActiveDays;
        public String cid;
        public String deeplink;
        public String activeTimestamp;
        public String oneid;
        public String xssUserDegree;
        public String xssUserLevel;
    }

    public static class ActivationResponse {
        public MatchResult matchResult;
        public ExtraInfo extraInfo;
        public List<ServiceResult> serviceResult;
        /**
         * The same token field appears in AdditionalRequest.
         */
        public String sessionToken;
    }

    public static class AdditionalRequest {
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
        public String activeTime;
        public String sessionToken;
        /**
         * A String here, while ChannelMatchResult holds requestType as an int.
         */
        public String requestType;
        public List<ServiceInfo> serviceInfos;
    }

    public static class AdditionalInfoResponse {
        /**
         * Also a primitive int, so it reads 0 when the key is missing.
         */
        public int result;
        public List<ServiceResult> serviceResult;
    }

    /** An ad click. */
    public static class AdInfo {
        public String adBid;
        public String adCh;
        public String adPosId;
        public String deeplink;
        public String targetPkg;
        public String appId;
        public String cid;
    }

    public static class ADClickRequest {
        public AdInfo adInfo;
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
    }

    public static class ADClickResult {
        public int result;
        /**
         * A String, not a boolean, sent alongside the nested localInfo.
         */
        public String writeLocal;
        public LocalInfo localInfo;
    }

    public static class ADClickResponse {
        /**
         * The JSON key is "adResult", the field's own name.
         */
        public ADClickResult adResult;
    }
}
