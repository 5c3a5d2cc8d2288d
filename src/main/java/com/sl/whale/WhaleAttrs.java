package com.sl.whale;

/** Styleables under the names the common views use; each is the generated R value. */
public final class WhaleAttrs {
    private WhaleAttrs() {}

    public static final class Styleable {
        private Styleable() {}
        public static final int[] WhaleUserAvatarLayout = R.styleable.WhaleUserAvatarLayout;
    }
}
