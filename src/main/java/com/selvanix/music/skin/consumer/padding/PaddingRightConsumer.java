/*
 * Replaces only the right padding of a view with the skin dimension resolved by resource name.
 */
package com.selvanix.music.skin.consumer.padding;

import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.consumer.IAttrConsumer;
import com.selvanix.music.skin.entity.AttrEntity;

public class PaddingRightConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        if (view != null) {
            int resId = SkinManager.getInstance().getResolver().getDimen(attr.resName);
            // Left, top and bottom padding are read back from the view, so they keep their current
            // values.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), resId, view.getPaddingBottom());
        }
    }
}
