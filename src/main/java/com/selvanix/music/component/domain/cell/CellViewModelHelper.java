package com.selvanix.music.component.domain.cell;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of items into grid rows of a cell model class, three a row.
 */
public final class CellViewModelHelper {
    private CellViewModelHelper() {
    }

    public static List<ICellViewModel> wrap(Class<? extends BaseCellModel> cellClass, List<?> items) {
        return new ArrayList<ICellViewModel>(CellModelConverter.convert(cellClass, items));
    }
}
