package com.selvanix.music.navigator;

/** Another name for {@link Navigator#fromUrl(String)}. */
public class Nav {
    public static Navigator fromUrl(String url) {
        return Navigator.fromUrl(url);
    }
}
