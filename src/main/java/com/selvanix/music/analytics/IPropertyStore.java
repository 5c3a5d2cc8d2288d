package com.selvanix.music.analytics;

/** A page that keeps tracking properties (such as its scm) between tracks. */
public interface IPropertyStore {
    String getProperty(String key);

    void putProperty(String key, String value);
}
