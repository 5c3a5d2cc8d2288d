/*
 * Routes a parsed UCLink to the back button and to the host's parse listener.
 */
package com.uc.channelsdk.activation.business.backview;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.util.Logger;

public class UCLinkDispatcher {
   public BackViewManager backViewManager;
   public Bridge.UCLinkParseListener parseListener;

   public UCLinkDispatcher(BackViewManager backViewManager) {
      this.backViewManager = backViewManager;
   }

   // notice = true means the parse listener of the host is notified of the link
   public void dispatchLink(UCLink link, boolean notice, boolean showBackView) {
      // With showBackView set, the link's own flag decides whether to show the button or to remove
      // and clear any current one; a null link skips this step.
      if (showBackView && link != null) {
         if (link.isShowBack()) {
            backViewManager.showBackView(link);
         } else {
            backViewManager.removeBackView(true);
         }
      }

      // The listener is assigned from outside and may be null; when it is notified, it can receive
      // a null link.
      if (parseListener != null && notice) {
         Logger.d("ChannelSDK", "call back host to process UCLink " + link);
         parseListener.onParseFinish(link);
      }
   }
}
