/*
 * Contract for pushing one skin attribute's resolved value onto a view.
 */
package com.selvanix.music.skin.consumer;

import android.view.View;

import com.selvanix.music.skin.entity.AttrEntity;

public interface IAttrConsumer {
    public void apply(View view, AttrEntity attr);
}
