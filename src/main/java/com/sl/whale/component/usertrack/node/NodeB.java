package com.sl.whale.component.usertrack.node;

/** Page nodes under this name: the same table as {@link com.sl.whale.component.usertrack.spm.NodeB}. */
public class NodeB extends com.sl.whale.component.usertrack.spm.NodeB {
}
