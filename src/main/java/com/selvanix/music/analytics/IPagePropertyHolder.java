package com.selvanix.music.analytics;

import java.util.Map;

/** A page that reports its properties with its page-view and click tracks. */
public interface IPagePropertyHolder {
    Map<String, String> getPageProperties();
}
