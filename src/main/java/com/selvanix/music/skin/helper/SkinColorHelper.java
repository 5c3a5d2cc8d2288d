package com.selvanix.music.skin.helper;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Skin colors (see {@link com.selvanix.music.skin.util.SkinColorHelper}), and backgrounds tinted
 * with them.
 */
public class SkinColorHelper extends com.selvanix.music.skin.util.SkinColorHelper {

    /**
     * Sets the drawable as the view's background, tinted with the skin color.
     */
    public static void applyTintedBackground(View view, int drawableRes, int colorRes) {
        if (view == null) {
            return;
        }
        Drawable drawable = getDrawable(drawableRes);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(getColor(colorRes), PorterDuff.Mode.SRC_IN);
        }
        view.setBackground(drawable);
    }
}
