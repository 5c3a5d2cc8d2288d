package com.selvanix.music.component.biz.mv.model;

import com.selvanix.music.component.biz.mv.viewholder.MVCellViewHolder;
import com.selvanix.music.component.domain.cell.CellViewModel;
import com.selvanix.music.uikit.LegoBean;

/**
 * <p>MV一行两列VM定义</p>
 */
@LegoBean(vhClass = MVCellViewHolder.class)
public class MVCellViewModel extends CellViewModel{
}
