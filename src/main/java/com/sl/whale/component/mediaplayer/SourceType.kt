package com.sl.whale.component.mediaplayer

/**
 * 资源访问类型
 */
enum class SourceType {
    // uri
    URI,
    // 文件
    FILE,
    // url
    URL,
    // 资源中
    RESOURCE,
    // assets中
    ASSETS
}
