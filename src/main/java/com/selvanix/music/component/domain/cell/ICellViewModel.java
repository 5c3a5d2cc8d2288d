package com.selvanix.music.component.domain.cell;

import java.util.List;

/**
 * One row of a grid list: the items shown side by side.
 */
public interface ICellViewModel {
    List<Object> getItems();
}
