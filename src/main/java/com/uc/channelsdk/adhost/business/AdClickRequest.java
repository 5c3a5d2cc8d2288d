/*
 * Reports an ad click to the server and reacts to the reply. Callers set advertInfo and invokeType
 * before the request is submitted. buildRequestBody turns advertInfo, host package details, device
 * details and SDK details into a JSON body, and parseResponseString maps the reply JSON back.
 * onResult may then write the returned fingerprint to the clipboard through LocalInfoManager, and
 * it sends a c_re_re tracking event.
 */
package com.uc.channelsdk.adhost.business;

import android.content.Context;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.ShellFeatureConfig;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;

public class AdClickRequest extends AbsServerRequest<ProtocolField.ADClickResponse> {
    /**
     * Must be non-null by the time the body is built, because buildRequestBody reads its fields
     * directly; onResult also passes it to AdvertTracker.buildEventParams.
     */
    public AdvertInfo advertInfo;
    public LocalInfoManager localInfoManager;
    /**
     * Copied as-is into the ivk_tp event parameter in onResult; this class does not interpret it.
     */
    public int invokeType;

    public AdClickRequest(Context context) {
        super(context);
        this.localInfoManager = new LocalInfoManager();
    }

    @Override
    public String getRequestUrl() {
        // The server base comes from the host config through RequestUtils, and the click path is
        // appended; getRealUrl in the base class may add the debug suffix afterwards.
        return RequestUtils.getServerUrl(ChannelHost.getHostInfo().getConfig()) + ShellFeatureConfig.ADVERTISE_CLICK_PATH;
    }

    @Override
    public String buildRequestBody() {
        AdvertInfo advertInfo = this.advertInfo;
        ProtocolField.AdInfo adInfo = new ProtocolField.AdInfo();;
        adInfo.adBid = advertInfo.adBid;
        adInfo.adCh = advertInfo.adCh;
        adInfo.adPosId = advertInfo.adPosId;
        // The deeplink field carries the same link that AdvertLaunchHandler.launchTargetApp tries
        // first.
        adInfo.deeplink = advertInfo.UCLink;
        adInfo.targetPkg = advertInfo.getTargetPkgName();
        adInfo.appId = advertInfo.targetAppId;
        adInfo.cid = advertInfo.cid;
        // One host map feeds both the device block and the package block; missing keys become
        // empty strings through getInfoProtectWithDefaultValue.
        HashMap<String, String> hostPackageInfoMap = ChannelHost.getHostInfo().getHostPackageInfoMap();
        String statRequestJson = "";
        try {
            ProtocolField.ADClickRequest statRequest = new ProtocolField.ADClickRequest();
            statRequest.adInfo = adInfo;
            statRequest.deviceInfo = generateDeviceInfo(hostPackageInfoMap);
            statRequest.packageInfo = generatePackageInfo(hostPackageInfoMap);
            statRequest.sdkInfo = generateSDKInfo();
            // If building or serializing fails, the error is reported and the initial empty string
            // is returned instead of a partial body.
            statRequestJson = JsonHelper.toString(statRequest);
        } catch (Exception e) {
            Logger.e("TAG", "build click request json string error", e);
            ExceptionHandler.processFatalException(e);
        }
        return statRequestJson;
    }

    @Override
    public ProtocolField.ADClickResponse parseResponseString(String responseString) {
        ProtocolField.ADClickResponse statResponse = null;
        try {
            // Returns null when parsing fails; onResult checks for a null result before reading
            // it.
            statResponse = JsonHelper.toObject(responseString, ProtocolField.ADClickResponse.class);
        } catch (Exception e) {
            Logger.e("TAG", "parse activate response error", e);
            ExceptionHandler.processFatalException(e);
        }
        return statResponse;
    }

    @Override
    public void onResult(ProtocolField.ADClickResponse result, int errorCode) {
        // The fingerprint is stored only when localInfo is present and writeLocal is exactly the
        // string "true"; null, "TRUE" or any other value skips storage.
        if (result != null && result.adResult != null) {
            if (result.adResult.localInfo != null) {
                Logger.d("ChannelSDK", "try to storeLocalInfo: writeLocal," + result.adResult.writeLocal);
                // 可以写入
                if ("true".equals(result.adResult.writeLocal)) {
                    localInfoManager.store(result.adResult.localInfo);
                }
            }
        }

        // The event is sent for every outcome, failures included, so invokeType and errorCode are
        // always recorded; reply fields are added only when adResult exists, and fr_pt only when
        // localInfo does.
        HashMap<String, String> map = AdvertTracker.buildEventParams(advertInfo);
        map.put("ivk_tp", String.valueOf(invokeType));
        map.put("err_cd", String.valueOf(errorCode));
        if (result != null && result.adResult != null) {
            map.put("wt_lc", String.valueOf(result.adResult.writeLocal));
            map.put("ad_rt", String.valueOf(result.adResult.result));
            if (result.adResult.localInfo != null) {
                map.put("fr_pt", String.valueOf(result.adResult.localInfo.fingerPrint));
            }
        }
        ChannelHost.getEventTracker().onEvent("c_re_re", map);
    }
}
