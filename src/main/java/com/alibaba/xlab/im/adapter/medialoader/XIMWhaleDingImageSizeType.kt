/*
 * Source-only annotation naming the image size codes that buildAuthImageUrl maps to engine size
 * types.
 */
package com.alibaba.xlab.im.adapter.medialoader

@Retention(AnnotationRetention.SOURCE)
annotation class XIMWhaleDingImageSizeType {
    companion object {
        const val THUMB = 0
        const val ORIGIN = 1
        const val FUZZY = 2
    }
}
