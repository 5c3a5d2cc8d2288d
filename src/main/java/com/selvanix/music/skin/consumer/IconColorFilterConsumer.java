/*
 * Tints an IconView by passing its setColorFilter a skin ColorStateList resolved by resource name;
 * any other view is ignored.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.IconView;

public class IconColorFilterConsumer implements IAttrConsumer{

    @Override
    public void apply(View view, AttrEntity attr) {
        if(view instanceof IconView){
            // resType is not consulted, so the name is always resolved as a color state list.
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((IconView) view).setColorFilter(csl);
        }
    }
}
