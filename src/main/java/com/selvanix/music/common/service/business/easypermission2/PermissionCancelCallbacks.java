package com.selvanix.music.common.service.business.easypermission2;

import java.util.List;

/** The user declined the rationale dialog, or came back from the settings screen without granting. */
public interface PermissionCancelCallbacks {
    void onPermissionCancel(int requestCode, List<String> perms);

    void onPermissionSettingCancel(int requestCode, List<String> perms);
}
