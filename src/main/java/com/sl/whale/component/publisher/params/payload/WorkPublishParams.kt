/*
 * Carries the project to publish, along with a mutable listener, extra values and a publish type.
 * Equality, hash and string form depend only on the project, so two instances with different
 * listeners, extras or types compare equal.
 */
package com.sl.whale.component.publisher.params.payload

import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 作品发布参数
 */
class WorkPublishParams(

    val ktvProject: KtvProject

) :BaseParams(){

    var listener : WorkPublishListener? = null

    /**
     * 其它参数
     */
    var extras =  HashMap<String, Any>()

    /**
     * 发布类型，默认为普通发布
     * @see [PublishType]
     */
    var publishType = PublishType.Normal.ordinal

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkPublishParams) return false

        if (ktvProject != other.ktvProject) return false

        return true
    }

    override fun hashCode(): Int {
        return ktvProject.hashCode()
    }

    override fun toString(): String {
        return "WorkPublishParams(ktvProject=$ktvProject)"
    }


}
