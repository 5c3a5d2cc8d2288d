/*
 * Marks whether a loading event is the start or the end of loading.
 */
package com.sl.whale.component.player

enum class LoadingType {
    LoadingStart,
    LoadingEnd
}
