/*
 * Groups sound id constants for answer results, correct and incorrect, inside an annotation type.
 */
package com.sl.whale.common.util;

public class SoundManager {

    public @interface Sound {
        int QUESTION_RESULT_SUCCESS = 4; // 作答结果-正确
        int QUESTION_RESULT_FAILURE = 5;   // 作答结果-错误
    }
}
