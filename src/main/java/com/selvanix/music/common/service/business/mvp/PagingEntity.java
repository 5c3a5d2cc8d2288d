package com.selvanix.music.common.service.business.mvp;

import java.util.ArrayList;
import java.util.List;

/** One loaded page: its items and the number of pages there are in all. */
public class PagingEntity<T> {
    private final List<T> data;
    private final int totalPages;

    private PagingEntity(List<T> data, int totalPages) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.totalPages = totalPages;
    }

    public static <T> PagingEntity<T> create(List<T> data, int totalPages) {
        return new PagingEntity<>(data, totalPages);
    }

    public List<T> getData() {
        return data;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
