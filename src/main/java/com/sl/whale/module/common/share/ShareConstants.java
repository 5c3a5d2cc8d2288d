/*
 * Holds SHARE_MSG_TYPE, a source-retained annotation with no members.
 */
package com.sl.whale.module.common.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SHARE_MSG_TYPE {

    }
}
