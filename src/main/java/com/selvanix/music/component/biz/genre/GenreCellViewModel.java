/*
 * Empty CellViewModel subtype whose annotation binds it to GenreCellViewHolder.
 */
package com.selvanix.music.component.biz.genre;

import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = GenreCellViewHolder.class)
public class GenreCellViewModel extends CellViewModel {
}
