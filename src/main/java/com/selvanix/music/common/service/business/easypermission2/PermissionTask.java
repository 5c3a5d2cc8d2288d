/*
 * Runs one permission request through a headless fragment added to the current activity. The
 * setters fill in the rationale and callbacks. execute then checks the permissions, may show the
 * rationale dialog, and calls request, which attaches a RequestFragment that points back at this
 * task. The system's answer reaches that fragment, which removes itself and passes the results to
 * deliver, where they become a grant or a denial for the callbacks.
 */
package com.selvanix.music.common.service.business.easypermission2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.selvanix.music.uibase.manager.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request. {@link #execute()}: when all are granted the callbacks hear
 * onPermissionsGranted at once; otherwise the system asks the user from the current activity (after
 * the rationale dialog when the user denied before: declining it reports onPermissionCancel), and the
 * answer is reported as granted (all) or denied (the denied ones).
 */
public class PermissionTask {

    /**
     * Each request adds a new fragment under this same tag.
     */
    private static final String FRAGMENT_TAG = "easypermission2.request";

    private final Context context;
    private final int requestCode;
    private final String[] perms;
    private String rationale;
    private boolean handleSettingScreenResult = true;
    private PermissionCallbacks callbacks;
    private PermissionCancelCallbacks cancelCallbacks;

    PermissionTask(Context context, int requestCode, String[] perms) {
        this.context = context;
        this.requestCode = requestCode;
        // A null list becomes empty, which hasPermissions reports as granted, so execute reports
        // an immediate grant with an empty list.
        this.perms = perms == null ? new String[0] : perms;
    }

    public PermissionTask setRationalStr(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionTask setHandleSettingScreenResult(boolean handle) {
        this.handleSettingScreenResult = handle;
        return this;
    }

    public PermissionTask setPermissionCallbacks(PermissionCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public PermissionTask setPermissionCancelCallbacks(PermissionCancelCallbacks callbacks) {
        this.cancelCallbacks = callbacks;
        return this;
    }

    public boolean isHandleSettingScreenResult() {
        return handleSettingScreenResult;
    }

    public void execute() {
        if (EasyPermissions.hasPermissions(context, perms)) {
            if (callbacks != null) {
                callbacks.onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
            }
            return;
        }
        // The dialog and the system prompt need an activity, and it comes from AppManager, not
        // from the context given to the constructor.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            deliver(new int[perms.length]);
            return;
        }
        final FragmentActivity host = (FragmentActivity) activity;
        boolean showRationale = false;
        // The rationale is wanted when any one permission asks for it: CAMERA false and storage
        // true gives true.
        for (String p : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, p);
        }
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(host)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(host);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelCallbacks != null) {
                                cancelCallbacks.onPermissionCancel(requestCode, new ArrayList<>(Arrays.asList(perms)));
                            }
                        }
                    })
                    .show();
        } else {
            request(host);
        }
    }

    private void request(FragmentActivity host) {
        RequestFragment fragment = new RequestFragment();
        fragment.task = this;
        // commitNow attaches the fragment synchronously, so it is attached when requestPermissions
        // runs on the next line; allowing state loss keeps a commit after onSaveInstanceState from
        // throwing.
        host.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        // Only the low 8 bits are sent, but the callbacks still get the full code from the field,
        // because deliver ignores the code the fragment receives; 300 is sent as 44 and reported
        // as 300.
        fragment.requestPermissions(perms, requestCode & 0xff);
    }

    /**
     * Results are matched to perms by index, and a missing entry counts as denied, so an empty
     * result array denies every permission; for example, CAMERA and storage with results [GRANTED]
     * reports only storage as denied.
     */
    void deliver(int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (callbacks == null) {
            return;
        }
        if (denied.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
        } else {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        PermissionTask task;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained across configuration changes, so the task field, which is not saved in the
            // bundle, survives a rotation while the prompt is showing.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionTask t = task;
            // The task is cleared before delivering, so a repeated result cannot reach the
            // callbacks twice.
            task = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (t != null) {
                t.deliver(grantResults);
            }
        }
    }
}
