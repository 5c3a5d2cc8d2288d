/*
 * Sets the border color of a RemoteImageView from the skin, looking up the color by resource name
 * through SkinColorHelper.
 */
package com.selvanix.music.skin.consumer;

import android.view.View;

import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.skin.util.SkinColorHelper;

public class BorderColorConsumer implements IAttrConsumer{

    @Override
    public void apply(View view, AttrEntity attr) {
        // Attributes not typed as color, and views of any other type, are ignored.
        if(view instanceof RemoteImageView && "color".equals(attr.resType)){
            ((RemoteImageView) view).setBorderColor(SkinColorHelper.getColor(attr.resName));
        }
    }

}
