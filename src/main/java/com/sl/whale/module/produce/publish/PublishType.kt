/*
 * Kinds of publish flow; only the constant names are defined here.
 */
package com.sl.whale.module.produce.publish

enum class PublishType {
    Normal,
    AutoTuneTwo,
    FastUpload,
}
