package com.selvanix.music.image.view;

import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

/**
 * The drawee hierarchy type of remote image views.
 */
public interface RemoteImageInfo extends SettableDraweeHierarchy {
}
