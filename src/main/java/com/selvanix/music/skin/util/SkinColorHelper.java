package com.selvanix.music.skin.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.selvanix.music.skin.SkinManager;

/**
 * Colors, color lists and drawables of the current skin, by resource id.
 */
public class SkinColorHelper {

    public static int getColor(int colorRes) {
        return SkinManager.getInstance().getResolver().getColor(colorRes);
    }

    public static ColorStateList getColorStateList(int colorRes) {
        return SkinManager.getInstance().getResolver().getColorStateList(colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return SkinManager.getInstance().getResolver().getDrawable(drawableRes);
    }
}
