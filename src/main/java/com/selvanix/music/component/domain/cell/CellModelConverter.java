/*
 * Turns a flat item list into row models. A new row is created by reflection whenever the current
 * row is full, and each item is appended in order.
 */
package com.selvanix.music.component.domain.cell;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list of items into grid rows of a cell model class, three items a row (the last row
 * may hold fewer).
 */
public final class CellModelConverter {
    public static final int DEFAULT_CELL_SIZE = 3;

    private CellModelConverter() {
    }

    public static <T extends BaseCellModel> ArrayList<T> convert(Class<T> cellClass, List<?> items) {
        return convert(cellClass, items, DEFAULT_CELL_SIZE);
    }

    public static <T extends BaseCellModel> ArrayList<T> convert(Class<T> cellClass, List<?> items, int cellSize) {
        ArrayList<T> cells = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (items == null || items.isEmpty()) {
            return cells;
        }
        T cell = null;
        for (Object item : items) {
            // With seven items and size 3, the rows hold 3, 3 and 1 items. A size of 0 or less
            // gives one item per row.
            if (cell == null || cell.getItems().size() >= cellSize) {
                cell = newCell(cellClass);
                cells.add(cell);
            }
            cell.addItem(item);
        }
        return cells;
    }

    static <T> T newCell(Class<T> cellClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = cellClass.getDeclaredConstructor();
            // Allows a private no-argument constructor, and any failure is rethrown as
            // IllegalArgumentException.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create cell " + cellClass.getName(), e);
        }
    }
}
