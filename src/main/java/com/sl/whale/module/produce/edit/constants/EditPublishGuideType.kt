/*
 * Annotation that groups the guide type codes 1 to 3 used by the edit and publish screens. BINARY
 * retention keeps it in class files but hides it from runtime reflection.
 */
package com.sl.whale.module.produce.edit.constants

@Retention(AnnotationRetention.BINARY)
annotation class EditPublishGuideType {
    companion object {
        /**
         * 修音引导
         */
        const val EditTuningGuide = 1

        /**
         * 微调引导
         */
        const val EditTuningOffsetGuide = 2

        /**
         * 发布引导
         */
        const val EditPublishGuide = 3
    }
}
