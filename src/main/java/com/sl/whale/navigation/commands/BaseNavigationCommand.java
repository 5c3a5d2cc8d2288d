/*
 * Base class for the alias-bound navigation commands. execute unpacks the incoming argument map
 * into a full Uri and a navigation Bundle, then passes them to the subclass's navigate with the
 * current foreground Activity as the Context. Subclasses only implement navigate, and because
 * execute is final every subclass gets the same activity check and tracking.
 */
package com.sl.whale.navigation.commands;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.component.usertrack.UtTrackHelper;
import com.sl.whale.navigation.NavigationArgs;
import com.sl.whale.navigation.NavigationTracker;
import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.AppManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNavigationCommand extends AbstractCommand {

    /**
     * Called only when a current activity exists; context is that Activity, and bundleParam wraps
     * the bundle taken from the argument map.
     */
    protected abstract void navigate(Context context, Uri uri, BundleParam bundleParam);

    @Override
    public final void execute(Map map) {
        Uri uri = NavigationArgs.getFullUri(map);
        Bundle bundle = NavigationArgs.getNavBundle(map);
        // The Activity itself serves as the Context, so subclasses can show dialogs or start
        // activities from it directly.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            navigate(activity, uri, BundleParam.of(bundle));
            // Tracking runs after navigate returns, so an exception thrown inside navigate skips
            // it.
            NavigationTracker.track("command");
        } else {
            // No activity to navigate from: report the current activity stack
            StringBuilder builder = new StringBuilder();
            int size = AppManager.getInstance().getActivities().size();
            // Example: with two activities named A and B, the reason reads "Activity
            // size:2Activity List:A-B-".
            builder.append("Activity size:").append(size).append("Activity List:");
            for (int i = 0; i < size; i++) {
                builder.append(((Activity) AppManager.getInstance().getActivities().get(i)).getClass().getSimpleName()).append("-");
            }
            Map<String, String> params = new HashMap<>();
            params.put("module", "Nav跳转失败");
            params.put("reason", builder.toString());
            // In this branch nothing is navigated; the failure is only reported as a user-tracking
            // event.
            UtTrackHelper.sendEvent("19999", "视频播放页", "", params, "");
        }
    }
}
