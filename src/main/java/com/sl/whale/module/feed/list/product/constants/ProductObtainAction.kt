/*
 * Int constants for how a work was obtained, from a drift bottle or a barrage, by click or by
 * shake; the annotation is kept only in source.
 */
package com.sl.whale.module.feed.list.product.constants

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 作品获取方式
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ProductObtainAction {
    companion object {

        const val OBTAIN_DRIFT_BOTTLE_CLICK = 1

        const val OBTAIN_DRIFT_BOTTLE_SHAKE = 2

        const val OBTAIN_BARRAGE_CLICK = 3

        const val OBTAIN_BARRAGE_SHAKE = 4
    }
}
