package com.selvanix.music.component.domain.cell;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes grid rows of a cell model class from a list of items, three a row.
 */
public final class CellFactory {
    private CellFactory() {
    }

    public static <T extends BaseCellModel> ArrayList<T> create(Class<T> cellClass, List<?> items) {
        return CellModelConverter.convert(cellClass, items);
    }
}
