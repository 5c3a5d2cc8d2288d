/*
 * Favourites page of the emotion picker. It gives its view model to the base fragment and attaches
 * click actions to list view holders as they are created. The add-button holder calls onAddClick,
 * and favourite-emotion holders pass the clicked item to onEmotionPicClick. Both read
 * mOnEmotionPicClickListener at click time, so while it is null, clicks do nothing.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupEmotionAddViewHolder
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupFavedEmotionViewHolder
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.EmotionFavViewModel
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.WhaleGroupEmotionFavViewModel
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.uikit.lego.ILegoViewHolder

class WhaleGroupEmotionFavFragment : WhaleGroupBaseEmotionFavFragment() {

    /**
     * Created on first access and exposed to the base class through the viewModel override.
     */
    private val mViewModel: WhaleGroupEmotionFavViewModel by lazyViewModelProvider<WhaleGroupEmotionFavViewModel>()

    override val viewModel: EmotionFavViewModel
        get() = mViewModel

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(viewHolder)
        when (viewHolder) {
            is WhaleGroupEmotionAddViewHolder -> viewHolder.setMAddClickAction {
                mOnEmotionPicClickListener?.run { onAddClick() }
            }
            is WhaleGroupFavedEmotionViewHolder -> viewHolder.setMClickAction {
                mOnEmotionPicClickListener?.run { onEmotionPicClick(it) }
            }
        }
    }
}
