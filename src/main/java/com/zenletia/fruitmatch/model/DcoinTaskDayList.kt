/*
 * Groups one day's task items; the day is done only when every item is finished.
 */
package com.zenletia.fruitmatch.model

data class DcoinTaskDayList(
    val list: List<DcoinTaskItem>,
) {

    /**
     * 当天的任务是否全部完成
     */
    fun isFinishDayTask(): Boolean {
        // An empty list counts as finished.
        return list.all { it.isFinishSingleTask }
    }
}
