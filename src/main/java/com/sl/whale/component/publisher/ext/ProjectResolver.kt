/*
 * Typed readers on ParamsStore: one for the project stored under KEY_KTV_PROJECT, and one for the
 * drift id, which falls back to 0 when it is absent.
 */
package com.sl.whale.component.publisher.ext

import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.KtvProject

fun ParamsStore.getKtvProject(): KtvProject? {
    return this.getValue<KtvProject>("KEY_KTV_PROJECT")
}


fun ParamsStore.getDriftId(): Long {
    return this.findValue<Long>("KEY_DRIFT_ID") ?: 0L
}
