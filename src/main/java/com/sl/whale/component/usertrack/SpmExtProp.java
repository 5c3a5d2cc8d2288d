/*
 * Groups the content type String values used for tracking. The source-retained StringDef lets lint
 * restrict annotated Strings to these seven constants and leaves nothing at runtime.
 */
package com.sl.whale.component.usertrack;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpmExtProp {

    @StringDef({
            SpmContentType.SONG,
            SpmContentType.ALBUM,
            SpmContentType.ARTIST,
            SpmContentType.RADIO,
            SpmContentType.MV,
            SpmContentType.COLLECT,
            SpmContentType.OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpmContentType {

        String SONG = "song";
        String ALBUM = "album";
        String ARTIST = "artist";
        String RADIO = "radio";
        String MV = "mv";
        String COLLECT = "collect";
        String OTHER = "other";
    }
}
