/*
 * Binding sources, each pairing an integer code with a display label.
 */
package com.sl.whale.module.bindphone.constants

/** 绑定来源
 */
enum class WhaleBindFrom constructor(var code: Int, var value:String) {
    UNKOWN(Integer.MIN_VALUE + 1, "未知"),
    /**
     * Unknown and phone take values near the Int extremes, well apart from the small codes 1 to 3.
     */
    BINDFROMPHONE(Integer.MAX_VALUE, "手机"),
    BINDFROMWECHAT(1, "微信"),
    BINDFROMQQ(2, "QQ"),
    BINDFROMXIAMI(3, "虾米")

}
