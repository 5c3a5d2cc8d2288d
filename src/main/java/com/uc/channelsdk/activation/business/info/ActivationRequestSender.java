/*
 * Decides which activation request to send at startup and sends the follow-up session request once
 * the server supplies a token. requestActivation runs at most once per process through a static
 * flag and picks a request type from install state and inactivity. createActivationRequest wires
 * each request back to this sender, the match handler and the dispatcher. The response path calls
 * receiveSessionToken, and the token is sent only when sessionReady is true.
 */
package com.uc.channelsdk.activation.business.info;

import android.content.Context;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.business.backview.UCLinkDispatcher;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.util.InstallStateDetector;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.StringUtils;

public class ActivationRequestSender implements ActivationServerRequest.ActivationCallback {

   public final InstallStateDetector stateChecker;
   public Context context;

   public ServerRequestHandler requestHandler;
   public boolean sessionReady = false;
   public String sessionToken;

   public Bridge.ChannelMatchHandler matchHandler;
   public UCLinkDispatcher dispatcher;
   /**
    * Static, so the once-only guard covers every instance in the process; it is set even when no
    * condition matches and nothing is sent.
    */
   public static boolean activationSent;

   public ActivationRequestSender(Context context) {
      this.context = context;
      stateChecker = new InstallStateDetector(this.context);
      requestHandler = new ServerRequestHandler(1);
   }

   public boolean requestActivation(boolean userAction) {
      // True only when a request was submitted; false when activation was already sent or no
      // condition matched.
      boolean requested = false;
      if (activationSent) {
         return false;
      } else {
         activationSent = true;
      }
           // 如果用户之前从来没有发送过激活请求，就向服务器请求
      if (stateChecker.isNewInstall()) {
         ActivationServerRequest request = createActivationRequest(
               ActivationServerRequest.TYPE_ACTIVATION, userAction);
         requestHandler.submit(request);
         requested = true;
         Logger.d("ChannelSDK", "send new install activation request to server");
      } else if (stateChecker.isReplaceInstall()) {
         ActivationServerRequest request = createActivationRequest(
               ActivationServerRequest.TYPE_COVER_INSTALL, userAction);
         requestHandler.submit(request);
         Logger.d("ChannelSDK", "send replace install activation request to server");
         requested = true;
      } else if (stateChecker.isRetryRequest()) {
         // new user check: isNewInstall || isReplaceInstall || isRetryRequest, then sdk send newUser request in any case.
         ActivationServerRequest request = createActivationRequest(
               ActivationServerRequest.TYPE_ACTIVATION, userAction);
         requestHandler.submit(request);
         Logger.d("ChannelSDK", "send new retry activation request to server");
         requested = true;
      } else if (isReticentUser()) {
         // 沉默用户 > 7自然日
         ActivationServerRequest request = createActivationRequest(
               ActivationServerRequest.TYPE_PULL_ACTIVATION, userAction);
         requestHandler.submit(request);
         Logger.d("ChannelSDK", "send reticent user activation request to server");
         requested = true;
      }
      return requested;
   }

   private boolean isReticentUser() {
      long lastActiveTime = SPrefHelper.getInstance(context).getLong("uclink_last_active_time",0);
      long oldActiveTime = SPrefHelper.getInstance(context).getLong("uclink_current_active_time", 0);
      // Compares the stored last and current active times against seven days in milliseconds
      // (604,800,000). E.g. last 1,000 and current 604,801,001 differ by 604,800,001, so the
      // result is true; a missing last time of 0 is always false.
      return lastActiveTime > 0 && oldActiveTime - lastActiveTime > 7L*24*60*60*1000;
   }

   public void requestSessionToken() {
      AdditionalInfoRequest request = new AdditionalInfoRequest(context);
      requestHandler.submit(request);
   }

   /**
    * Empty or null tokens are rejected and leave any stored token untouched; a stored token waits
    * until sessionReady lets sendPendingSession send it.
    */
   public boolean receiveSessionToken(String sessionToken) {
      if (!StringUtils.isEmpty(sessionToken)) {
         Logger.i("ChannelSDK", "receive session token");
         this.sessionToken = sessionToken;
         sendPendingSession();
         return true;
      }
      return false;
   }

   public final void sendPendingSession() {
      if (StringUtils.isEmpty(sessionToken) || !sessionReady) {
         return;
      }

      AdditionalInfoRequest request = new AdditionalInfoRequest(context, sessionToken);
      requestHandler.submit(request);
      // Cleared after submitting so the same token is sent once.
      sessionToken = null;
   }

   public final ActivationServerRequest createActivationRequest(int requestType, boolean userAction) {
      ActivationServerRequest request = new ActivationServerRequest(BaseContextManager
            .getInstance().getAndroidContext(), requestType, userAction);
      request.matchHandler = matchHandler;
      request.dispatcher = dispatcher;

      ProtocolField.ActivationExtraInfo extraInfo = new ProtocolField.ActivationExtraInfo();
      // The flags mirror the state checker at creation time as "1" or "0".
      extraInfo.isCover = stateChecker.isReplaceInstall() ? "1" : "0";
      extraInfo.isNew = stateChecker.isNewInstall() ? "1" : "0";
      extraInfo.isEmptyRetry = stateChecker.isRetryRequest() ? "1" : "0";
      request.extraInfo = extraInfo;
      request.manager = this;
      // 请求ID = utdid + 本地时间戳
      request.requestId = ActivationManager.Holder.INSTANCE.getHostPackageInfo("utdid") + System.currentTimeMillis();

      return request;
   }

   /**
    * Read by ActivationServerRequest while it builds the body.
    */
   public boolean isMultiSegmentEnabled() {
      return ActivationManager.getInstance().getConfig().isRequestMultiSegment();
   }
}
