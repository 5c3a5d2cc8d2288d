/*
 * Empty CellViewModel subtype whose annotation binds it to CommonGridCellViewHolder.
 */
package com.selvanix.music.component.biz.common;

import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = CommonGridCellViewHolder.class)
public class CommonGridCellViewModel extends CellViewModel {

}
