/*
 * Declares an empty cell view model that the LegoBean annotation links to
 * MusicLabelCellViewHolder.
 */
package com.selvanix.music.component.biz.musiclabel;

import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = MusicLabelCellViewHolder.class)
public class MusicLabelCellViewModel extends CellViewModel {
}
