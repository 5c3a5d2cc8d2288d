/*
 * Int constants -1, 0 and 1 named NONE, LEFT and RIGHT, kept at source retention only.
 */
package com.sl.whale.common.view.videorangeseekbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WhaleVideoRangeSeekBarHandler {
    public static final int NONE = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
}
