package com.sl.whale.module.produce.record.data

data class MergeProgress(var isComplete: Boolean, var progress: Int) {
    /** Whether the merge during recording has finished (the record screens' name for [isComplete]). */
    var isFinished: Boolean
        get() = isComplete
        set(value) {
            isComplete = value
        }

    /**
     * The printed name is RecordMergeProgress, not the class name.
     */
    override fun toString(): String {
        return "RecordMergeProgress(isComplete=$isComplete, progress=$progress)"
    }
}
