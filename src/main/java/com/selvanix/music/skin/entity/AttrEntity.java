package com.selvanix.music.skin.entity;

import android.util.AttributeSet;

/**
 * One skinnable attribute of a view: its name, the resource it names (id and type) and the
 * attribute set it came from.
 */
public class AttrEntity {
    public String attrName;
    /** Resource id the attribute refers to. */
    public int resName;
    /** Resource type: "color", "drawable" or "dimen". */
    public String resType;
    public AttributeSet attributeSet;

    public AttrEntity() {
    }

    public AttrEntity(String attrName, int resName, String resType) {
        this.attrName = attrName;
        this.resName = resName;
        this.resType = resType;
    }
}
