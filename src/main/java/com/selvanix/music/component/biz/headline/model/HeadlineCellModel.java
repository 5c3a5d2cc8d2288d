/*
 * Data model for a headline cell. It adds no fields, and its LegoBean annotation pairs it with
 * HeadlineCellViewHolder.
 */
package com.selvanix.music.component.biz.headline.model;

import com.selvanix.music.component.biz.headline.viewholder.HeadlineCellViewHolder;
import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = HeadlineCellViewHolder.class)
public class HeadlineCellModel extends CellViewModel {
}
