/*
 * A no-argument callback that hides the guide fragment's compose bubble and skip text together.
 */
package com.sl.whale.module.produce.jingbandv6.ui

internal class GoneComposeBubbleAndSkip(
    private val fragment: JingBandV6GuideFragment
) : () -> Unit {

    override fun invoke() {
        fragment.goneView(fragment.mImageComposeBubble, fragment.mTextSkip)
    }
}
