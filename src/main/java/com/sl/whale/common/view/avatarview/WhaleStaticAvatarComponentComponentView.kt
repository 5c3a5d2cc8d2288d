/*
 * Subclass of WhaleBaseAvatarComponentView that adds nothing. Each constructor forwards to the
 * matching base constructor, which inflates the avatar layout.
 */
package com.sl.whale.common.view.avatarview

import android.content.Context
import android.util.AttributeSet

class WhaleStaticAvatarComponentComponentView : WhaleBaseAvatarComponentView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context,
        attributeSet, defStyleAttr)
}
