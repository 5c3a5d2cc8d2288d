package com.sl.whale.module.userbarragelist.ui

import android.support.annotation.IntDef
import android.support.v7.widget.RecyclerView

/** A list's orientation: RecyclerView.HORIZONTAL or RecyclerView.VERTICAL. */
@IntDef(RecyclerView.HORIZONTAL, RecyclerView.VERTICAL)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class Orientation
