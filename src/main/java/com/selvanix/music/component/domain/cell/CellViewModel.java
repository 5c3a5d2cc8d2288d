package com.selvanix.music.component.domain.cell;

/**
 * A grid row model; a subclass names its view holder with {@code @LegoBean}.
 */
public class CellViewModel extends BaseCellModel {
}
