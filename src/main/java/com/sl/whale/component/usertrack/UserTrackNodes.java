package com.sl.whale.component.usertrack;

/** Page nodes under this name: the same table as {@link com.sl.whale.component.usertrack.spm.NodeB}. */
public final class UserTrackNodes {

    private UserTrackNodes() {
    }

    public static class NodeB extends com.sl.whale.component.usertrack.spm.NodeB {
    }
}
