/*
 * Holds a week of day lists and a one-based current day; the counts and completion flags are
 * recomputed from the lists on every read.
 */
package com.zenletia.fruitmatch.model

data class DcoinTaskList(
    val list: List<DcoinTaskDayList>,//当前周的任务列表
    var currentDay: Int, //当前的任务，1~7
) {

    val hasFinishDay: Int //已完成的天数
        get() {
            return list.count { it.isFinishDayTask() }
        }

    /**
     * 周的任务是否全部完成
     */
    val isFinishWeekTask: Boolean get() {
        return list.all { it.isFinishDayTask() }
    }

    /**
     * 当前天的任务是否完成
     */
    fun currentDayTaskAllDone(): Boolean {
        return currentDayTask().isFinishDayTask()
    }

    fun currentDayTask(): DcoinTaskDayList {
        // currentDay is one-based, so day 1 maps to index 0; a value outside 1..list.size throws
        // IndexOutOfBoundsException.
        return list[currentDay - 1]
    }

}
