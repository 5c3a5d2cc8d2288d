/*
 * Three display states of the search screen: results, suggestion list, or history with hot
 * searches.
 */
package com.sl.whale.module.search.view

enum class WhaleSearchState {
    SHOW_SEARCH_RESULT,//显示搜索结果
    SHOW_AUTOTIP,//显示联想词列表
    SHOW_HISTORY_AND_HOT //显示历史搜索和热搜榜
}
