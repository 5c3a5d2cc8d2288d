/*
 * Recolors the text part of an IconTextTextView, reached through getTextView, with a skin
 * ColorStateList looked up by the attribute's resource name.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.iconfont.IconTextTextView;

public class IconTextColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        if(view instanceof IconTextTextView){
            // The icon part of the same widget is colored separately by IconTextIconColorConsumer.
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((IconTextTextView) view).getTextView().setTextColor(csl);
        }
    }
}
