/*
 * Gives an IconTextView its checked-state text color, using a ColorStateList that the skin
 * resolver looks up by the attribute's resource name; other views are left alone.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.iconfont.IconTextView;

public class CheckedTextColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        if(view instanceof IconTextView){
            // resType is not checked here, so the name is always resolved as a color state list.
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((IconTextView) view).setCheckedTextColor(csl);
        }
    }
}
