/*
 * Decides which page or dialog is reported to UtTrackHelper as currently visible. Activity resume
 * and pause, explicit page calls and dialog events all funnel into trackAppear and trackDisappear,
 * which keep appearedPage and dialogPage in step. While dialogPage is set, the dialog covers the
 * page: explicit page events are ignored, and activity events are tracked only for activities
 * other than the dialog's owner. Names come from IWhalePageNameHolder or PageMap; objects without
 * a name are logged but never recorded.
 */
package com.sl.whale.component.usertrack;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.sl.whale.component.usertrack.mapping.PageMap;
import com.selvanix.music.analytics.IPagePropertyHolder;
import com.selvanix.music.analytics.IPageTrack;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.Map;

public class PageTrackCallbacks implements android.app.Application.ActivityLifecycleCallbacks, IDialogPageTrack, IPageTrack {

    /**
     * Last object whose appear was reported. It is cleared only when that same object disappears,
     * and it stays set while a dialog covers it so it can be reported again on hide.
     */
    private Object appearedPage = null;
    /**
     * Dialog currently covering the page. pageDialogHide does not clear it; only the next
     * trackAppear does.
     */
    private Object dialogPage = null;
    private static Pair<String, String> lastPageName = null;


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityEntered(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onActivityLeft(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void pageAppear(Object page) {
        // While a dialog is tracked, explicit page events are dropped.
        if (dialogPage == null) {
            trackAppear(page);
        }
    }

    @Override
    public void pageDisappear(Object page) {
        if (dialogPage == null) {
            trackDisappear(page);
        }
    }

    @Override
    public void pageDialogShow(Object dialog) {
        // track disappear for pre
        if (appearedPage != null) {
            UtTrackHelper.trackPageDisappear(appearedPage);
        }
        // appearedPage stays set so the page can reappear when the dialog hides. If the dialog has
        // no resolvable name, dialogPage is left unchanged even though the page's disappear was
        // already sent.
        if (trackAppearPage(dialog)) {  // track for pre
            this.dialogPage = dialog;
        }
    }

    @Override
    public void pageDialogHide(Object dialog, Boolean isGotoPreviousPage) {
        // Identity check: only the dialog recorded on show is handled.
        if (dialogPage != null && dialogPage == dialog) {
            UtTrackHelper.trackPageDisappear(dialog);

            if (appearedPage != null) {
                // isGotoPreviousPage is unboxed and must not be null. When it is true, trackAppear
                // re-reports the covered page and clears dialogPage.
                if (isGotoPreviousPage) {
                    trackAppear(appearedPage);
                }
            }
            LogTrack.d("track page disappear : " + dialog.getClass().getSimpleName());
        }
    }

    @Override
    public void dialogShow(Object dialog) {

    }

    private void trackAppear(Object page) {
        if (appearedPage != null) {
            LogTrack.logMessage("call page disappear first, page:" + appearedPage.getClass().getSimpleName());
        }
        // Any page appear ends the dialog's cover, even when the page itself has no resolvable
        // name.
        dialogPage = null; // clear dialog
        if (trackAppearPage(page)) { // app page appear
            appearedPage = page;
        }
    }

    /**
     * Returns true only when a name resolves and the appear was sent. Properties come from
     * IPagePropertyHolder and are null otherwise.
     */
    private boolean trackAppearPage(Object pageOrDialog) {
        boolean isTrackAppear = false;

        if (pageOrDialog != null) {
            Pair<String, String> pageName = resolvePageName(pageOrDialog);
            lastPageName = pageName;
            if (pageName != null) {
                Map<String, String> pageProps = null;
                if (pageOrDialog instanceof IPagePropertyHolder) {
                    pageProps = ((IPagePropertyHolder) pageOrDialog).getPageProperties();
                } else if (pageOrDialog instanceof IPagePropertyHolder) {
                    pageProps = ((IPagePropertyHolder) pageOrDialog).getPageProperties();
                }
                UtTrackHelper.trackPageAppear(pageOrDialog, pageName, pageProps);
                LogTrack.d("track page appear : " + pageName + ", object: " + pageOrDialog.getClass().getSimpleName());
                isTrackAppear = true;
            } else if (pageOrDialog != null) {
                LogTrack.logWithTag("PageTrackHelper", pageOrDialog.getClass().getName());
            }
        }
        return isTrackAppear;
    }

    private void trackDisappear(Object page) {
        if (appearedPage != null && page == appearedPage) {
            appearedPage = null;
            UtTrackHelper.trackPageDisappear(page);
            LogTrack.d("track page disappear : " + page.getClass().getSimpleName());
        }
    }


    /**
     * With a dialog tracked, the leaving activity's disappear is sent only when the dialog's owner
     * is known and is another activity. For example, a dialog owned by activity A still lets a
     * pause of B be tracked, but a pause of A is ignored.
     */
    private void onActivityLeft(Activity activity) {
        if (dialogPage == null) {
            trackDisappear(activity);
        } else {
            // given dialog attached on activity leaving
            Activity dialogAttachedActivity = null;
            if (dialogPage instanceof Fragment) {
                dialogAttachedActivity = ((Fragment) dialogPage).getActivity();
            } else if (dialogPage instanceof Dialog) {
                dialogAttachedActivity = ((Dialog) dialogPage).getOwnerActivity();
            }
            if (dialogAttachedActivity != null && dialogAttachedActivity != activity) {
                trackDisappear(activity);
            }
        }
    }

    /**
     * Mirrors onActivityLeft. When the resumed activity does not own the dialog, trackAppear also
     * clears dialogPage.
     */
    private void onActivityEntered(Activity activity) {
        if (dialogPage == null) {
            trackAppear(activity);
        } else {
            Activity dialogAttachedActivity = null;
            if (dialogPage instanceof Fragment) {
                dialogAttachedActivity = ((Fragment) dialogPage).getActivity();
            } else if (dialogPage instanceof Dialog) {
                dialogAttachedActivity = ((Dialog) dialogPage).getOwnerActivity();
            }

            if (dialogAttachedActivity != null && dialogAttachedActivity != activity) {
                // if dialog attached activity == on activity entered activity, do nothing
                trackAppear(activity);
            }
        }
    }

    /**
     * The holder interface wins over PageMap. PageMap is looked up by exact runtime class, so an
     * unmapped subclass resolves to null. page must be non-null.
     */
    private Pair<String, String> resolvePageName(Object page) {
        Pair<String, String> pageName;
        if (page instanceof IWhalePageNameHolder) {
            pageName = ((IWhalePageNameHolder) page).getPageName();
        } else {
            pageName = PageMap.pageMap.get(page.getClass());
        }
        return pageName;
    }
}
