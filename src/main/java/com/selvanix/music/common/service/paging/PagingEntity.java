package com.selvanix.music.common.service.paging;

import java.util.ArrayList;
import java.util.List;

/** One loaded page: its items and the number of the next page ({@link #END_PAGE} when none). */
public class PagingEntity<T> {

    public static final int END_PAGE = -1;

    private final List<T> data;
    private final int nextPage;

    private PagingEntity(List<T> data, int nextPage) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.nextPage = nextPage;
    }

    /** nextPage null or below 1 means this is the last page. */
    public static <T> PagingEntity<T> create(List<T> data, Integer nextPage) {
        return new PagingEntity<>(data, nextPage == null || nextPage < 1 ? END_PAGE : nextPage);
    }

    public List<T> getData() {
        return data;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean hasMore() {
        return nextPage != END_PAGE;
    }
}
