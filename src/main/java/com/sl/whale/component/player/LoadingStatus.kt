/*
 * Maps integer loading codes to loading statuses and back.
 */
package com.sl.whale.component.player

/**
 * 播放缓冲
 */
enum class LoadingStatus constructor(val code: Int) {
    Normal(0),
    Seek(1),
    SeekHitCache(2),
    SeekUnHitCache(3);

    companion object {
        /**
         * Codes are unique, so at most one status matches; an unknown code such as 7 returns
         * Normal instead of throwing.
         */
        fun fromCode(code: Int): LoadingStatus {
            val loadingStatusList = LoadingStatus.values().filter { v -> v.code == code }
            return if (loadingStatusList.isNotEmpty()) loadingStatusList.first() else LoadingStatus.Normal
        }
    }
}
