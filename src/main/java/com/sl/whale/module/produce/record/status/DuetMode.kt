package com.sl.whale.module.produce.record.status

/**
 * 合唱时的演唱方式
 */
enum class DuetMode(val code: Int) {
    /**
     * code does not follow declaration order (AnotherSing is 1, MySelfSing is 0), so persist code,
     * not ordinal.
     */
    AnotherSing(1), //前一个歌手或者后一个歌手唱
    MySelfSing(0), //自己唱
    TogetherSing(2) //一起唱
}
