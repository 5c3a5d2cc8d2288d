package com.selvanix.music.common.service.business.easypermission2;

/** Rationale texts shown before asking again for a denied permission. */
public class PermissonStringConstants {
    public static final String RATIONALE_APP = "需要存储和麦克风权限才能正常使用，请授权";
    public static final String RATIONALE_CAMERA = "需要相机和存储权限才能拍照，请授权";
}
