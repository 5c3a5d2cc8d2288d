/*
 * Swaps a ProgressBar's progress drawable for the skin drawable named by the attribute.
 */
package com.selvanix.music.skin.consumer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;

public class ProgressDrawableConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        // Both conditions must hold, so a color-typed attribute or a view that is not a
        // ProgressBar is ignored.
        if(view instanceof ProgressBar && "drawable".equals(attr.resType)){
            Drawable drawable = SkinManager.getInstance().getResolver().getDrawable(attr.resName);
            ((ProgressBar)view).setProgressDrawable(drawable);
        }
    }
}
