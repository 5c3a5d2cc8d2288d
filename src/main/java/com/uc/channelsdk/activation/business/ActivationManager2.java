/*
 * Turns an incoming Intent into a UCLink once, remembers whether a link was found, and sends the
 * activation request either automatically or on demand. tryResolveIntent marks the intent, parses
 * and dispatches it through handleIntent, records the outcome with setLinkResolved and, unless the
 * SDK config makes requests manual, sends the request immediately. In manual mode
 * requestActivation is the way to send, and it reuses the recorded outcome. triggerMultiSegment
 * marks the sender's session ready and flushes its pending session only when both the config and
 * the sender allow multi-segment requests.
 */
package com.uc.channelsdk.activation.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uc.channelsdk.activation.business.info.ActivationRequestSender;
import com.uc.channelsdk.activation.business.backview.BackViewManager;
import com.uc.channelsdk.activation.business.backview.UCLinkDispatcher;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.util.Logger;

import java.util.HashMap;

public class ActivationManager2 {
    public Context context;
    public boolean linkResolved;
    public ActivationRequestSender requestHelper;
    public boolean resolvedSet;
    public UCLinkDispatcher linkProcessor;

    public ActivationManager2(Context context, BackViewManager backViewMgr) {
        super();
        this.context = context;
        this.requestHelper = new ActivationRequestSender(this.context);
        this.linkProcessor = new UCLinkDispatcher(backViewMgr);
    }

    public boolean requestActivation() {
        if (!ActivationManager.getSdkContext().getConfig().isActivationRequestManual()) {
            Logger.e("ChannelSDK", "can't send activation request manually , sdk config not support");
            return false;
        }

        // linkResolved is still false if no intent has been resolved yet, so an early manual
        // request reports no link.
        return this.requestHelper.requestActivation(this.linkResolved);
    }

    public boolean tryResolveIntent(Intent intent) {
        boolean intentAlreadyParsed = false;
        if (intent == null) {
            intentAlreadyParsed = true;
        } else if (intent.getBooleanExtra("flag_uclink_resolved", false)) {
            Logger.e("ChannelSDK", "intent has be resolved");
            intentAlreadyParsed = true;
        } else {
            // Marking before parsing means a second call with the same Intent object takes the
            // branch above and returns false without parsing or sending again.
            intent.putExtra("flag_uclink_resolved", true);
        }
        UCLink link = null;
        if (intentAlreadyParsed) {
            return false;
        }

        link = this.handleIntent(intent, true);
        // The first resolved intent fixes the value; later intents still dispatch their links but
        // cannot change what requestActivation reports.
        this.setLinkResolved(link != null);
        if (!ActivationManager.getSdkContext().getConfig().isActivationRequestManual()) {
            this.requestHelper.requestActivation(link != null);
        }
        return link != null;
    }

    // Only the first result is recorded.
    public final void setLinkResolved(boolean resolved) {
        if (this.resolvedSet) {
            return;
        }
        this.linkResolved = resolved;
        this.resolvedSet = true;
    }

    public final UCLink handleIntent(Intent intent, boolean dispatch) {
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getData();
        UCLink link = UCLinkHelper.parseUCLink(uri);
        if (link != null) {
            Logger.d("ChannelSDK", "parse UCLink success " + link);
            link.setLinkSource(0);
            // The dispatch flag is passed through unchanged; tryResolveIntent always passes true.
            this.linkProcessor.dispatchLink(link, dispatch, true);

            HashMap<String, String> stats = UCLinkHelper.buildLinkStats(link);
            ActivationManager.getEventHelper().onEvent("a_st_ap", stats);
            return link;
        } else {
            return null;
        }
    }

    public void triggerMultiSegment() {
        if (!ActivationManager.getSdkContext().getConfig().isRequestMultiSegment()) {
            return;
        }
        if (!this.requestHelper.isMultiSegmentEnabled()) {
            return;
        }
        this.requestHelper.sessionReady = true;
        this.requestHelper.sendPendingSession();
    }
}
