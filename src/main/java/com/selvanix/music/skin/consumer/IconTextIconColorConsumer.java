/*
 * Recolors the icon part of an IconTextTextView, reached through getIconTextView, with a skin
 * ColorStateList resolved by resource name.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.iconfont.IconTextTextView;

public class IconTextIconColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        if(view instanceof IconTextTextView){
            // IconTextColorConsumer colors the text part, so icon and text can take different skin
            // colors.
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((IconTextTextView) view).getIconTextView().setTextColor(csl);
        }
    }
}
