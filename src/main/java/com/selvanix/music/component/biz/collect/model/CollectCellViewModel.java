/*
 * Marker model with no fields of its own; its LegoBean annotation ties it to
 * CollectCellViewHolder, which renders it.
 */
package com.selvanix.music.component.biz.collect.model;

import com.selvanix.music.component.biz.collect.viewholder.CollectCellViewHolder;
import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

@LegoBean(vhClass = CollectCellViewHolder.class)
public class CollectCellViewModel extends CellViewModel {
}
