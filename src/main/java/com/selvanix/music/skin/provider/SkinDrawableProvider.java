package com.selvanix.music.skin.provider;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.selvanix.music.skin.SkinManager;

/**
 * Drawables of a color skin: a drawable whose name starts with "skin_" is tinted with the skin's
 * color; others are returned as they are.
 */
public final class SkinDrawableProvider {
    private SkinDrawableProvider() {
    }

    public static Drawable getDrawable(int drawableRes) {
        SkinManager manager = SkinManager.getInstance();
        Drawable drawable = manager.getResolver().getResources().getDrawable(drawableRes);
        String name = manager.getResolver().getResources().getResourceEntryName(drawableRes);
        if (drawable != null && name.startsWith("skin_")) {
            drawable = drawable.mutate();
            drawable.setColorFilter(manager.getCurrentSkin().color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
