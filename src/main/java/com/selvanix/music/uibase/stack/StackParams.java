package com.selvanix.music.uibase.stack;

/** Where a fragment of a page's fragment stack goes: the id of its container view. */
public class StackParams {
    public int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
