/*
 * Serializable event whose isSelect is true only when its private selected string equals "1".
 */
package com.sl.whale.module.produce.publish.event

import android.text.TextUtils

import java.io.Serializable

class SelectDriftBottleEvent : Serializable {

    private var selected = ""

    fun isSelect(): Boolean {
        return TextUtils.equals(selected, "1")
    }

}
