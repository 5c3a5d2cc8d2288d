/*
 * Adds an on-screen text console to each newly created activity and forwards text to it. The
 * constructor registers this object for activity lifecycle callbacks through ApmManager. From then
 * on, each created activity whose decor view is a FrameLayout gets a new ActivityConsole, and its
 * text view is added to that decor. The shared console field always points at the latest such
 * console. showInfo hands text to that console on the main thread.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

public class ActivityConsoleManager implements Apm.OnActivityLifecycleCallbacks,IConsole {
    /**
     * Stays null until the first activity with a FrameLayout decor is created; it is replaced, not
     * added to, for each later one.
     */
    ActivityConsole console = null;
    /**
     * Bound to the main looper so console updates run on the UI thread whatever thread calls
     * showInfo.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public ActivityConsoleManager(){
        ApmManager.addActivityLifecycle(this,true);
    }

    @Override
    public void showInfo(final String value) {
        // Text sent before any console exists is dropped. The runnable reads the field when it
        // runs, so it may reach a console created after this check.
        if(console!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    console.showInfo(value);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        View decor =  activity.getWindow().getDecorView();
        // Activities whose decor is not a FrameLayout get no console, and the field keeps the
        // previous one.
        if(decor instanceof FrameLayout) {
            console = new ActivityConsole(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            // The console view sits at the vertical centre of the decor with its natural size.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ((FrameLayout) decor).addView(console.textView(),layoutParams);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
