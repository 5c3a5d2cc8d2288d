/*
 * Int error codes for SimplePlayerListener.onError; URL_EMPTY is the only one defined.
 */
package com.sl.whale.component.audioplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SimplePlayerError {
    int URL_EMPTY = 1;
}
