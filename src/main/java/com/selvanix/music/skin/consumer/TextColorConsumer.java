/*
 * Sets the text color of a TextView, or otherwise of an IconTextView, from a skin ColorStateList
 * resolved by the attribute's resource name.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.iconfont.IconTextView;

public class TextColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        // TextView is checked first, so the IconTextView branch runs only for views that are not
        // TextViews.
        if (view instanceof TextView) {
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((TextView) view).setTextColor(csl);
        }else if(view instanceof IconTextView){
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((IconTextView) view).setTextColor(csl);
        }
    }
}
