package com.selvanix.music.common.service.business.easypermission2;

import java.util.List;

/** The outcome of a permission request: all granted, or some denied (the denied ones). */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
