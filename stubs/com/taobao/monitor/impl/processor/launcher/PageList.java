// Stand-in for APM (com.taobao.monitor, Alibaba-internal, not served): pages the launch measurement
// counts (white) or skips (black).
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PageList {
    private static final Set<String> WHITE = new CopyOnWriteArraySet<>();
    private static final Set<String> BLACK = new CopyOnWriteArraySet<>();

    private PageList() {
    }

    public static void addWhitePage(String page) {
        WHITE.add(page);
    }

    public static void addBlackPage(String page) {
        BLACK.add(page);
    }

    public static boolean inWhiteList(String page) {
        return WHITE.contains(page);
    }

    public static boolean inBlackList(String page) {
        return BLACK.contains(page);
    }
}
