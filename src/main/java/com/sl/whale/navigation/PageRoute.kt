/*
 * Holds a page url, built by Builder, which collects a page name and key=value pairs and joins
 * them through JSJumpPageUtil.appendQuery.
 */
package com.sl.whale.navigation

import com.sl.whale.common.util.JSJumpPageUtil

/**
 * page route holding the assembled page url
 */
class PageRoute(pageUrl: String) {


    val pageUrl: String

    class Builder {
        private val pageBuilder = StringBuilder()
        private val paramsBuilder = StringBuilder()

        fun appendPageName(pageName: String): Builder {
            pageBuilder.append(pageName)
            return this
        }

        /**
         * Pairs are joined with & and values go through string templates, so appendParam("id",
         * 5).appendParam("t", null) gives "id=5&t=null", and a repeated key is simply appended
         * again.
         */
        fun appendParam(paramKey: String, o: Any?): Builder {
            if (paramsBuilder.isEmpty()) {
                paramsBuilder.append("$paramKey=$o")
            } else {
                paramsBuilder.append("&$paramKey=$o")
            }
            return this
        }

        fun build(): PageRoute {
            val url = JSJumpPageUtil.appendQuery(pageBuilder.toString(), paramsBuilder.toString())
            return PageRoute(url)
        }

        companion object {

            fun newBuilder(): Builder {
                return Builder()
            }
        }

    }

    init {
        this.pageUrl = pageUrl
    }
}
