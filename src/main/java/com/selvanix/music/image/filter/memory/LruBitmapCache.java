package com.selvanix.music.image.filter.memory;

import com.facebook.imagepipeline.c.a_2;

public class LruBitmapCache extends a_2 {
    public LruBitmapCache() {
        // Superclass size used when no size is given.
        super(16);
    }

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

}
