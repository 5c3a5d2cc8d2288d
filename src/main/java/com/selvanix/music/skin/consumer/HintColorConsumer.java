/*
 * Recolors the hint text of an EditText with a ColorStateList that SkinColorHelper fetches by the
 * attribute's resource name.
 */
package com.selvanix.music.skin.consumer;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;

import com.selvanix.music.skin.entity.AttrEntity;
import com.selvanix.music.skin.util.SkinColorHelper;

public class HintColorConsumer implements IAttrConsumer {

    @Override
    public void apply(View view, AttrEntity attr) {
        // Views that are not EditText are skipped without error.
        if (view instanceof EditText) {
            ColorStateList csl = SkinColorHelper.getColorStateList(attr.resName);
            ((EditText) view).setHintTextColor(csl);
        }
    }

}
