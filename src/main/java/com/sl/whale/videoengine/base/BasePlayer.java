package com.sl.whale.videoengine.base;

/**
 * The common base of the engine's native video players: it remembers the media the player was
 * last asked to open.
 */
public abstract class BasePlayer {

    private volatile String dataSource;

    protected void setDataSource(String url) {
        dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }
}
