/*
 * Exposes the spm page-id and page-node tables under one name through inheritance, adding no
 * constants of its own.
 */
package com.sl.whale.component.usertrack;

/**
 * 页面名登记：页面 id（{@link com.sl.whale.component.usertrack.spm.PageIds}，继承其静态字段）与页面节点
 * （{@link NodeB}）。
 */
public final class PageNameRegistry2 extends com.sl.whale.component.usertrack.spm.PageIds {

    private PageNameRegistry2() {
    }

    public static class PageIds extends com.sl.whale.component.usertrack.spm.PageIds {
    }

    public static class NodeB extends com.sl.whale.component.usertrack.spm.NodeB {
    }
}
