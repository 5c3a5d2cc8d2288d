package com.selvanix.music.common.service.business.easypermission2;

import android.Manifest;

/** Permission groups the pages ask for. */
public class PermissionConstants {
    /** Taking a photo for a message: the camera and storage. */
    public static final String[] USER_MESSAGE_LIST_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
