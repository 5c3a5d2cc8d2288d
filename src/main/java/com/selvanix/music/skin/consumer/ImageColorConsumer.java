/*
 * Replaces an ImageView's image from the skin. A color resource becomes a ColorDrawable that fills
 * the image, and a drawable resource is set directly.
 */
package com.selvanix.music.skin.consumer;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;

public class ImageColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        // Views that are not ImageView, and any resType besides color or drawable, leave the view
        // untouched.
        if(view instanceof ImageView){
            if("color".equals(attr.resType)){
                // The color goes to setImageDrawable and not to the background, so it replaces the
                // image content instead of tinting it.
                int color = SkinManager.getInstance().getResolver().getColor(attr.resName);
                ((ImageView) view).setImageDrawable(new ColorDrawable(color));
            }else if("drawable".equals(attr.resType)){
                Drawable drawable = SkinManager.getInstance().getResolver().getDrawable(attr.resName);
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
