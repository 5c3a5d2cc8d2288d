/*
 * Applies one skin dimension, resolved by resource name, as equal padding on all four sides of the
 * view; a null view is ignored.
 */
package com.selvanix.music.skin.consumer.padding;

import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.consumer.IAttrConsumer;
import com.selvanix.music.skin.entity.AttrEntity;

public class PaddingConsumer implements IAttrConsumer{

    @Override
    public void apply(View view, AttrEntity attr) {
        if(view != null){
            int resId = SkinManager.getInstance().getResolver().getDimen(attr.resName);
            view.setPadding(resId,resId,resId,resId);
        }
    }
}
