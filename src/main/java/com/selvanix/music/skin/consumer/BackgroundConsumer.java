/*
 * Applies a skinned background to a view by resolving the attribute's resource name through the
 * SkinManager resolver, either as a color or as a drawable.
 */
package com.selvanix.music.skin.consumer;

import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;

public class BackgroundConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        // Any resType other than color or drawable leaves the background unchanged.
        if("color".equals(attr.resType)){
            view.setBackgroundColor(SkinManager.getInstance().getResolver().getColor(attr.resName));
        }else if("drawable".equals(attr.resType)) {
            view.setBackgroundDrawable(SkinManager.getInstance().getResolver().getDrawable(attr.resName));
        }
    }
}
