/*
 * Image view that dims itself to 0.8 alpha while SkinManager reports a special skin type and is
 * fully opaque otherwise. Constructing it, giving it an image by drawable or resource id, and
 * calling applySkin all reapply that choice.
 */
package com.selvanix.music.component.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selvanix.music.skin.ISkinConsumer;
import com.selvanix.music.skin.SkinManager;

public class XMImageView extends AppCompatImageView implements ISkinConsumer{
    public XMImageView(Context context) {
        this(context, null);
    }

    public XMImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Both branches set the alpha explicitly, so leaving a special skin restores full opacity
     * instead of keeping the dimmed value.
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
