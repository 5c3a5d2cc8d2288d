/*
 * Plain text holder for a tag: title, subtitle and extra, all empty by default.
 */
package com.sl.whale.common.view.tag.model

class WhaleTagModel2 {
    /** 标题 */
    var title = ""

    /** 附文 */
    var subTitle = ""

    /** 附加信息 */
    var extra = ""
}
