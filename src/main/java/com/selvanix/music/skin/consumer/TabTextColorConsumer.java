/*
 * Deprecated consumer that passes a skin ColorStateList, resolved by resource name, to a
 * TabPageIndicator's updateTabViewTextColor so that its tab labels are recolored.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.uikit.xmviewpager.pageindicator.TabPageIndicator;

@Deprecated
public class TabTextColorConsumer implements IAttrConsumer {
    @Override
    public void apply(View view, AttrEntity attr) {
        // Any other view is ignored.
        if(view instanceof TabPageIndicator){
            ColorStateList csl = SkinManager.getInstance().getResolver().getColorStateList(attr.resName);
            ((TabPageIndicator) view).updateTabViewTextColor(csl);
        }
    }
}
