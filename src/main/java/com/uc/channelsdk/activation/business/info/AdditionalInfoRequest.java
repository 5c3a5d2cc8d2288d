/*
 * Builds, sends and reads a server request that posts device, package, SDK and service details
 * together with a session token. buildRequestBody fills a ProtocolField.AdditionalRequest from the
 * config manager's host package map and service list, then serializes it to JSON. getRequestUrl
 * appends "/v2/sdkPostInfo" to the configured server URL, and parseResponseString maps the reply
 * to an AdditionalInfoResponse. A failure in serializing or parsing is logged and passed to
 * ExceptionHandler, which leaves an empty body or a null result.
 */
package com.uc.channelsdk.activation.business.info;

import android.content.Context;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发送附加信息的请求类
 */
public class AdditionalInfoRequest extends AbsServerRequest {
    public final String sessionToken;
    /**
     * Only the no-token constructor sets this to "2". The token constructor leaves it null, and it
     * is sent unchanged.
     */
    public String requestType;

    public AdditionalInfoRequest(Context ctx) {
        super(ctx);
        // Both constructors give the base request a retry count of 2.
        setRetryTimes(2);

        // With no session, an empty token is sent rather than null.
        sessionToken = "";
        requestType = "2";
    }

    public AdditionalInfoRequest(Context ctx, String token) {
        super(ctx);
        setRetryTimes(2);

        sessionToken = token;
    }

    /**
     * Copies each ActivationServiceInfo's name, message and match flag into a protocol entry and
     * skips null entries, so [a, null, b] yields two entries. A null source list returns null, not
     * an empty list.
     */
    public final List<ProtocolField.ServiceInfo> getServiceInfos() {
        List<ActivationServiceInfo> original = ActivationManager.getConfigManager().serviceInfos;
        List<ProtocolField.ServiceInfo> last = null;
        if (original != null) {
            last = new ArrayList<ProtocolField.ServiceInfo>();
            for (ActivationServiceInfo info : original) {
                ProtocolField.ServiceInfo serviceInfo = null;
                if (info != null) {
                    serviceInfo = new ProtocolField.ServiceInfo();
                    serviceInfo.serviceName = info.getServiceName();
                    serviceInfo.serviceMessage = info.getServiceMessage();
                    serviceInfo.shouldMatch = info.isShouldMatch();
                }

                if (serviceInfo != null) {
                    last.add(serviceInfo);
                }
            }
        }
        return last;
    }

    @Override
    public String buildRequestBody() {
        HashMap<String, String> packageNameVersionInfo = ActivationManager.getConfigManager().getHostPackageInfoMap();
        String encodeResult = "";
        try {
            ProtocolField.AdditionalRequest activateRequest = new ProtocolField.AdditionalRequest();
            activateRequest.deviceInfo = generateDeviceInfo(packageNameVersionInfo);
            activateRequest.packageInfo = generatePackageInfo(packageNameVersionInfo);
            activateRequest.sdkInfo = generateSDKInfo();
            // The activation time is the current epoch milliseconds as a decimal string, read
            // while the body is built.
            activateRequest.activeTime = String.valueOf(System.currentTimeMillis());
            activateRequest.sessionToken = sessionToken;
            activateRequest.requestType = requestType;
            activateRequest.serviceInfos = getServiceInfos();

            encodeResult = JsonHelper.toString(activateRequest);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "build activate request json string error", e);
            ExceptionHandler.processFatalException(e);
        }
        // Stays "" when any step in the try block throws.
        return encodeResult;
    }

    @Override
    public String getRequestUrl() {
        return RequestUtils.getServerUrl(ActivationManager.getConfigManager().getConfig()) + "/v2/sdkPostInfo";
    }

    @Override
    public void onResult(Object object, int CODE_TYPE) {
        ProtocolField.AdditionalInfoResponse activateResponse = (ProtocolField.AdditionalInfoResponse) object;

    }

    @Override
    public Object parseResponseString(String responseString) {
        ProtocolField.AdditionalInfoResponse result = null;
        try {
            result = JsonHelper.toObject(responseString, ProtocolField.AdditionalInfoResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        // Stays null when the JSON cannot be mapped.
        return result;
    }

}
