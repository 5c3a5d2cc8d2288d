package com.sl.whale.usertrack;

/** Page nodes under this name: the same table as {@link com.sl.whale.component.usertrack.spm.NodeB}. */
public final class TrackNodes {

    private TrackNodes() {
    }

    public static class NodeB extends com.sl.whale.component.usertrack.spm.NodeB {
    }

    public static class PageNodes extends com.sl.whale.component.usertrack.spm.NodeB {
    }
}
