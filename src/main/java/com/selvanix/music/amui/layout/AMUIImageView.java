/*
 * Gives an AppCompatImageView a view alpha that follows the current skin: 0.75 when SkinManager
 * reports a special skin type, 1 otherwise. The alpha is worked out again at construction, after
 * each image change and whenever the skin is applied.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;

public class AMUIImageView extends AppCompatImageView implements ISkinConsumer{
    public AMUIImageView(Context context) {
        // Both shorter constructors chain into the three-argument one, so the alpha is always set
        // there.
        this(context, null);
    }

    public AMUIImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMUIImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateIconAlpha();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The alpha is worked out again from the skin right after each new drawable is set.
        updateIconAlpha();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateIconAlpha();
    }

    private void updateIconAlpha() {
        // For example, under a special skin the whole view draws at three-quarters opacity, and
        // under any other skin at full opacity.
        if (SkinManager.getInstance().isSpecialSkinType()) {
            setAlpha(0.75f);
        } else {
            setAlpha(1f);
        }
    }

    @Override
    public void applySkin() {
        updateIconAlpha();
    }
}
