/*
 * Empty cell model that adds nothing to CellViewModel and is linked to ArtistCellViewHolder by its
 * LegoBean annotation.
 */
package com.selvanix.music.component.biz.artist;

import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = ArtistCellViewHolder.class)
public class ArtistCellViewModel extends CellViewModel {
}
