/*
 * Image view whose opacity follows the current skin: 0.8 while SkinManager reports a special skin
 * type, fully opaque otherwise. The rule is applied after construction, after each
 * setImageDrawable or setImageResource call, and whenever applySkin is called.
 */
package com.selvanix.music.component.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;

public class AMThemeImageView extends AppCompatImageView implements ISkinConsumer {
    public AMThemeImageView(Context context) {
        this(context, null);
    }

    public AMThemeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMThemeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateIconAlpha();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateIconAlpha();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateIconAlpha();
    }

    /**
     * setAlpha sets the view's own alpha, so the dimming covers the whole view, background
     * included, not just the drawable.
     */
    private void updateIconAlpha() {
        if (SkinManager.getInstance().isSpecialSkinType()) {
            setAlpha(0.8f);
        } else {
            setAlpha(1f);
        }
    }

    @Override
    public void applySkin() {
        updateIconAlpha();
    }
}
