/*
 * Runs on the delayed timer from showBackView and swaps the wide button for the compact one. It
 * does nothing once a click or removeBackView(true) has cleared the button and link, and the new
 * click handler reads backLink at click time.
 */
package com.uc.channelsdk.activation.business.backview;

import android.view.View;

public class BackViewRestoreTask implements Runnable {
    public final BackViewManager manager;

    public BackViewRestoreTask(BackViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.backView == null || manager.backLink == null) {
            return;
        }

        final View view = manager.createBackButton(manager.context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackViewManager.returnToSourceApp(manager, manager.backLink);
            }
        });
        manager.addBackView(view);
    }
}
