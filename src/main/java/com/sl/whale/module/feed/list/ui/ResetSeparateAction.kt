/*
 * When invoked, emits false on the voice barrage view model's separate state data.
 */
package com.sl.whale.module.feed.list.ui

internal class ResetSeparateAction(private val fragment: WhaleVideoListFragment): () -> Unit {
    override fun invoke() {
        fragment.mVoiceBarrageViewModel.separateStateData().emit(false)
    }
}
