/*
 * Names the four publish media jobs reported through PublishMergeCallback.
 */
package com.sl.whale.module.produce.publish.merge

enum class PublishMergeStep {

    AudioEncode,

    AudioMerge,

    VideoMerge,

    AudioVideoMerge,

}
