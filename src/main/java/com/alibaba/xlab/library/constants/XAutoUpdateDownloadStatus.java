/*
 * Int codes for a download's states, from start through finish, failure, MD5 mismatch or cancel.
 */
package com.alibaba.xlab.library.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface XAutoUpdateDownloadStatus {
    int START = 0;
    int FINISHED = 1;
    int FAILED = 2;
    int CHECK_MD5_FAILED = 3;
    int CANCELED = 4;
}
