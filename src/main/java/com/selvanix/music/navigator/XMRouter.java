package com.selvanix.music.navigator;

/** Another name for {@link Navigator#from(String)}. */
public class XMRouter {
    public static Navigator from(String url) {
        return Navigator.from(url);
    }
}
