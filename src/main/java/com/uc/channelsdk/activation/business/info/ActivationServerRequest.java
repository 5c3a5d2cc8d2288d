/*
 * One activation-type request to the channel server, built by ActivationRequestSender with a retry
 * count of 2. prepareRequestData loads local info. buildRequestBody records the start time and
 * serializes device, package, SDK, service and extra info to JSON. getRequestUrl picks the
 * endpoint from the request type, and parseResponseString turns the reply into an
 * ActivationResponse. onResult converts that reply into a ChannelMatchResult for the host handler,
 * may dispatch its deep link, forwards the session token to the sender, and reports timing and
 * outcome stats.
 */
package com.uc.channelsdk.activation.business.info;

import android.content.Context;
import android.net.Uri;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.business.UCLinkHelper;
import com.uc.channelsdk.activation.business.backview.UCLinkDispatcher;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivationServerRequest extends AbsServerRequest {

   public static final int TYPE_UNKNOWN = -1;
   public static final int TYPE_ACTIVATION = 0;
   public static final int TYPE_COVER_INSTALL = 1;
   public static final int TYPE_PULL_ACTIVATION = 2;

   public ProtocolField.LocalInfo localInfo;
   public LocalInfoManager localInfoManager;

   /**
    * True when a user action triggered the request; such requests never dispatch the deep link.
    */
   public final boolean userInvoked;
   public int requestType;
   public UCLinkDispatcher dispatcher;

   public ProtocolField.ActivationExtraInfo extraInfo;
   public Bridge.ChannelMatchHandler matchHandler;
   /**
    * Must be an ActivationRequestSender when set, since it is cast to that type.
    */
   public ActivationCallback manager;

   // 请求ID = utdid + 本地时间戳
   public String requestId;
   // 请求时点
   public long requestTime;


   public ActivationServerRequest(Context context, int type, boolean userAction) {
      super(context);
      localInfoManager = new LocalInfoManager();
      // TYPE_UNKNOWN is overwritten at once by the given type; an unrecognized type yields an
      // empty URL.
      requestType = TYPE_UNKNOWN;
      setRetryTimes(2);
      requestType = type;
      this.userInvoked = userAction;
   }

   // converts the configured service infos, skipping null entries
   public final List<ProtocolField.ServiceInfo> buildServiceInfos() {
      List<ActivationServiceInfo> serviceInfos = ActivationManager.getInstance().serviceInfos;
      // Returns null when no service infos are configured, and an empty list when every entry is
      // null.
      if (serviceInfos == null) {
         return null;
      }
      List<ProtocolField.ServiceInfo> list = new ArrayList<>();
      for (ActivationServiceInfo info : serviceInfos) {
         if (info != null) {
            ProtocolField.ServiceInfo serviceInfo = new ProtocolField.ServiceInfo();
            serviceInfo.serviceName = info.getServiceName();
            serviceInfo.serviceMessage = info.getServiceMessage();
            serviceInfo.shouldMatch = info.isShouldMatch();
            list.add(serviceInfo);
         }
      }
      return list;
   }

   @Override
   public String buildRequestBody() {
      ActivationManager.getStatHandler().onEvent("a_st_req", UCLinkHelper.buildRequestStats(this.requestId));
      // 请求时点保存
      requestTime = System.currentTimeMillis();
      HashMap<String, String> infoMap = ActivationManager.Holder.INSTANCE.getHostPackageInfoMap();
      try {
         ProtocolField.ActivationRequest request = new ProtocolField.ActivationRequest();
         // build third info
         request.serviceInfos = buildServiceInfos();
         request.deviceInfo = generateDeviceInfo(infoMap);
         request.packageInfo = generatePackageInfo(infoMap);
         request.sdkInfo = generateSDKInfo();
         request.activeTime = String.valueOf(System.currentTimeMillis());

         if (manager != null) {
            // The cast requires the callback to be the sender.
            request.multiSegment = ((ActivationRequestSender) manager).isMultiSegmentEnabled();
         }

         // Null unless prepareRequestData ran before this.
         request.localInfo = localInfo;
         // extraInfo must already be set, as createActivationRequest does; a null value throws
         // here and the body falls back to an empty string.
         extraInfo.timestamp = String.valueOf(System.currentTimeMillis());
         request.extraInfo = extraInfo;
         return JsonHelper.toString(request);
      } catch (Exception e) {
         Logger.e("ChannelSDK", "build activate request json string error", e);
         ExceptionHandler.processFatalException(e);
         // An empty body is returned on any serialization failure instead of throwing.
         return "";
      }
   }

   @Override
   public String getRequestUrl() {
      String baseUrl = RequestUtils.getServerUrl(ActivationManager.getInstance().getConfig());

    @SuppressWarnings("UnnecessaryLocalVariable") String requestUrl;
      // Type 1 goes to sdkCover, 0 to sdkActive and 2 to sdkPullActive under the configured server
      // URL.
      switch (requestType) {
         case TYPE_COVER_INSTALL:
            requestUrl = baseUrl + "/v2/sdkCover";
            break;
         case TYPE_ACTIVATION:
            // 激活
            requestUrl = baseUrl + "/v2/sdkActive";
            break;
         case TYPE_PULL_ACTIVATION:
            // 拉活
            requestUrl = baseUrl + "/v2/sdkPullActive";
            break;
         case TYPE_UNKNOWN:
         default:
            requestUrl = "";
      }

      return requestUrl;
   }

   @Override
   public Object parseResponseString(String responseData) {
      ProtocolField.ActivationResponse response = null;
      try {
         response = JsonHelper.toObject(responseData, ProtocolField.ActivationResponse.class);
      } catch (Exception e) {
         Logger.e("ChannelSDK", "parse activate response error ", e);
         ExceptionHandler.processFatalException(e);
      }
      // Null on parse failure, which onResult treats like having no response.
      return response;
   }

   @Override
   public void prepareRequestData() {
      localInfo = localInfoManager.retrieve();
   }

   @Override
   public void onResult(Object result, int errorCode) {
      // The result may be null after a failed request or parse; then matchResult stays null and
      // the handler still receives the error code.
      ProtocolField.ActivationResponse response = (ProtocolField.ActivationResponse) result;

      // 完成时点保存
      HashMap<String, String> params = UCLinkHelper.buildRequestStats(requestId);
      // Duration measured from requestTime set in buildRequestBody; e.g. a start at 10,000 ms and
      // a finish at 10,350 give "350".
      params.put("ac_tm_dur", String.valueOf(System.currentTimeMillis() - requestTime));
      ActivationManager.getStatHandler().onEvent("a_req_rt", params);

      ChannelMatchResult matchResult = null;
      if (response != null) {
         // 激活请求的返回结果
         matchResult = new ChannelMatchResult();
         ProtocolField.MatchResult result_ = response.matchResult;
         if (result_ != null) {
            matchResult.result = result_.result;
            matchResult.bid = result_.bid;
            matchResult.ch = result_.ch;
            matchResult.btype = result_.btype;
         }
         ProtocolField.ExtraInfo extra = response.extraInfo;
         if (extra != null) {
            matchResult.inActiveDays = extra.inActiveDays;
            matchResult.cid = extra.cid;
            UCLink link = null;
            String deeplink = extra.deeplink;
            // An empty deeplink, or one that fails to parse, leaves ucLink null, which later
            // blocks dispatch.
            if (!StringUtils.isEmpty(deeplink)) {
               link = UCLinkHelper.parseUCLink(Uri.parse(deeplink));
            }
            if (link != null) {
               link.setLinkSource(1);
            }
            matchResult.ucLink = link;
            matchResult.activeTimestamp = response.extraInfo.activeTimestamp;
            matchResult.oneid = response.extraInfo.oneid;
            matchResult.xssUserDegree = response.extraInfo.xssUserDegree;
            matchResult.xssUserLevel = response.extraInfo.xssUserLevel;
         }

         // Each server service result becomes an ActivationServiceResponse, in the same order.
         List<ProtocolField.ServiceResult> results = response.serviceResult;
         if (results != null) {
            List<ActivationServiceResponse> responseData = new ArrayList<>();
            for (ProtocolField.ServiceResult serviceResult : results) {
               ActivationServiceResponse response_ = new ActivationServiceResponse();
               response_.setServiceName(serviceResult.serviceName);
               response_.setResponseData(serviceResult.resultMessage);
               responseData.add(response_);
            }
            matchResult.serviceResponses = responseData;
         }

         // The type is copied into the result so the handler sees which endpoint answered.
         matchResult.requestType = requestType;
      }

      if (matchHandler != null) {
         matchHandler.onReceiveMatchResult(errorCode, matchResult);
      }

      // Only requests not invoked by the user that carry a link are dispatched, and they always
      // notify the listener. The back button is handled for cover install and pull activation but
      // not for TYPE_ACTIVATION.
      if (dispatcher != null && !userInvoked && matchResult != null && matchResult.ucLink != null) {
         dispatcher.dispatchLink(matchResult.ucLink, true, requestType != TYPE_ACTIVATION);
      }

      // Passes the token on even when it is empty; receiveSessionToken ignores empty ones.
      if (response != null && manager != null) {
         ((ActivationRequestSender) manager).receiveSessionToken(response.sessionToken);
      }

      // 返回包请求反馈
      HashMap<String, String> requestStats = new HashMap<>();
      // Stats are reported for every result, including failures with a null response.
      requestStats.put("err_cd", String.valueOf(errorCode));
      requestStats.put("uk_ivk", String.valueOf(userInvoked));
      requestStats.put("rt_tp", String.valueOf(requestType));
      if (response != null) {
         final ProtocolField.MatchResult match_result = response.matchResult;
         // 匹配结果
         if(match_result != null){
            requestStats.put("mh_rt",String.valueOf(match_result.result));
            requestStats.put("mh_ch",response.matchResult.ch);
            requestStats.put("mh_bid",response.matchResult.bid);
            requestStats.put("mh_bt",response.matchResult.btype);
         }
         // DeepLink
         ProtocolField.ExtraInfo extra = response.extraInfo;
         if(extra != null){
            requestStats.put("dp_lk",extra.deeplink);
            requestStats.put("cid",response.extraInfo.cid);
            requestStats.put("inActiveDays",response.extraInfo.inActiveDays);
         }
      }
      ActivationManager.getStatHandler().onEvent("a_re_re", requestStats);
   }

   /**
    * Marker type with no methods; the request casts it to ActivationRequestSender wherever it
    * needs behaviour.
    */
   public interface ActivationCallback {
   }
}
