/*
 * Sets all four margins of a view to one skin dimension resolved by resource name, then assigns
 * the params back to the view so the change takes effect.
 */
package com.selvanix.music.skin.consumer.margin;

import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.consumer.IAttrConsumer;
import com.selvanix.music.skin.entity.AttrEntity;

public class MarginConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        if(view != null){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Views whose layout params are null or have no margins are left alone.
            if(params instanceof ViewGroup.MarginLayoutParams){
                // resId holds the value that getDimen returns, and that value is used directly as
                // every margin in pixels.
                int resId = SkinManager.getInstance().getResolver().getDimen(attr.resName);
                ((ViewGroup.MarginLayoutParams)params).setMargins(resId,resId,resId,resId);
                // setLayoutParams requests a new layout, so the new margins are applied.
                view.setLayoutParams(params);
            }
        }
    }
}
