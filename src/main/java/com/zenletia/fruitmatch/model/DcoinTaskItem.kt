/*
 * One task with its reward and a mutable current level; it is finished once that level reaches the
 * total.
 */
package com.zenletia.fruitmatch.model

data class DcoinTaskItem(
    val taskType: Int,
    val taskName: String,
    val taskWinDcoin: Int,
    var taskCurrentLevel: Int,
    val taskTotalLevel: Int,
) {
    companion object {
        const val DCOIN_TASK_TYPE_SEE_VIDEO = 1
        const val DCOIN_TASK_TYPE_PASS = 2
    }

    /**
     * 单个任务达到该天的最大level：即完成
     */
    val isFinishSingleTask: Boolean get() {
        // This is an equality check, so a current level above the total reads as unfinished.
        return taskCurrentLevel == taskTotalLevel
    }
}
