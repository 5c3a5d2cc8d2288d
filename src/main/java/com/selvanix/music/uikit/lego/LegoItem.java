package com.selvanix.music.uikit.lego;

/**
 * An item of a Lego list that names its view holder by id instead of by its bean class.
 */
public class LegoItem {
    private final String mId;
    private final Object mData;

    private LegoItem(String id, Object data) {
        mId = id;
        mData = data;
    }

    public static LegoItem create(String id, Object data) {
        return new LegoItem(id, data);
    }

    public String getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }
}
