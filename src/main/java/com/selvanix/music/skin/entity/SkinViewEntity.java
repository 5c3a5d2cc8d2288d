package com.selvanix.music.skin.entity;

import android.view.View;

import com.selvanix.music.skin.AttrRegistry;
import com.selvanix.music.skin.consumer.IAttrConsumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A view and its skinnable attributes; apply() hands each attribute to its consumer.
 */
public class SkinViewEntity {
    private final WeakReference<View> mView;
    private final List<AttrEntity> mAttrs = new ArrayList<>();

    public SkinViewEntity(View view, List<AttrEntity> attrs) {
        mView = new WeakReference<>(view);
        if (attrs != null) {
            mAttrs.addAll(attrs);
        }
    }

    public void apply() {
        View view = mView.get();
        if (view == null) {
            return;
        }
        for (AttrEntity attr : mAttrs) {
            IAttrConsumer consumer = AttrRegistry.getConsumer(attr.attrName);
            if (consumer != null) {
                consumer.apply(view, attr);
            }
        }
    }

    public void reset() {
        mAttrs.clear();
        mView.clear();
    }
}
