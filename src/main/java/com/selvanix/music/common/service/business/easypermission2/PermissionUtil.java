/*
 * Gives code outside this package a way to create tasks.
 */
package com.selvanix.music.common.service.business.easypermission2;

import android.content.Context;

/** Builds permission requests. */
public class PermissionUtil {
    /**
     * The constructor is package-private, so this is the public entry point.
     */
    public static PermissionTask buildPermissionTask(Context context, int requestCode, String[] perms) {
        return new PermissionTask(context, requestCode, perms);
    }
}
