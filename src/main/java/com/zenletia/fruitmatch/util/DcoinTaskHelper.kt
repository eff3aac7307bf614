/*
 * Tracks a seven-day sequence of coin tasks stored in TaskMMKV under "KEY_TASK". It counts level
 * passes and watched videos toward the current day's items, and adds an item's taskWinDcoin
 * through GameHelper when that item completes. Every read goes through getCurrentTaskInfo, which
 * deserializes the stored DcoinTaskList or builds the default one; callers change that copy and
 * must write it back. saveDcoinTaskList stores the list, records when the day was fully done in
 * "KEY_TASK_FINISH_DAY_TIME" and calls checkNeedUpdateTask, which advances currentDay only once
 * the calendar day has changed since that time. The two finish methods and checkNeedUpdateTask
 * return at once unless GaRefererCode.isPayUser() is true.
 */
package com.zenletia.fruitmatch.util

import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.getAppContext
import com.zenletia.fruitmatch.mmkv.TaskMMKV
import com.zenletia.fruitmatch.model.DcoinTaskDayList
import com.zenletia.fruitmatch.model.DcoinTaskItem
import com.zenletia.fruitmatch.model.DcoinTaskItem.Companion.DCOIN_TASK_TYPE_PASS
import com.zenletia.fruitmatch.model.DcoinTaskItem.Companion.DCOIN_TASK_TYPE_SEE_VIDEO
import com.zenletia.fruitmatch.model.DcoinTaskList
import com.zenletia.fruitmatch.referer.GaRefererCode
import com.zenletia.fruitmatch.stat.StatisticUtil
import java.util.Calendar

/**
 * Holds no fields of its own; all progress lives in TaskMMKV, so every method sees only what has
 * already been saved there.
 */
object DcoinTaskHelper {


    /**
     * Returns a freshly deserialized DcoinTaskList, or the default seven-day list when nothing is
     * stored or parsing gives null, and writes it back so the defaults persist from the first call
     * on. Each call yields a separate object, so changes made to it are lost unless they are saved
     * again.
     */
    fun getCurrentTaskInfo(): DcoinTaskList {
        var taskInfo = TaskMMKV.getString("KEY_TASK")?.let {
            GsonUtils.parseJsonObject(it, DcoinTaskList::class.java)
        }
        if (taskInfo == null) {
            taskInfo = defaultDcoinTaskList()
        }
        TaskMMKV.put("KEY_TASK", taskInfo)
        return taskInfo
    }


    /**
     * 完成1次通关任务
     */
    fun finishSingleTaskPass() {
        // Users for whom isPayUser() is false make no progress, and nothing is read or written.
        if (!GaRefererCode.isPayUser()) return

        LogUtil.i("make_money_online", "完成1次通关任务")
        val taskInfo = getCurrentTaskInfo()
        // Only pass items not yet finished are candidates. Once every pass item of the current day
        // is done, the call changes nothing and skips the save.
        val unFinishTask = taskInfo.currentDayTask().list.firstOrNull { it.taskType == DCOIN_TASK_TYPE_PASS && !it.isFinishSingleTask }
        if (unFinishTask != null) {
            unFinishTask.taskCurrentLevel++
            if (unFinishTask.isFinishSingleTask) {
                GameHelper.addDcoinHandle(unFinishTask.taskWinDcoin)
            }
            // Saved even when the item is still unfinished, so that the raised counter persists.
            saveDcoinTaskList(taskInfo)
        }
    }


    /**
     * 完成1次看视频任务
     */
    fun finishSingleTaskSeeVideo() {
        if (!GaRefererCode.isPayUser()) return

        LogUtil.i("make_money_online", "完成1次看视频任务")
        val taskInfo = getCurrentTaskInfo()
        // Matching items fill in list order. On day 1 the two video items are built for 5 and 10
        // videos; the first calls all go to the first item, and only after it finishes does a call
        // count for the second item.
        val unFinishTask = taskInfo.currentDayTask().list.firstOrNull { it.taskType == DCOIN_TASK_TYPE_SEE_VIDEO && !it.isFinishSingleTask }
        if (unFinishTask != null) {
            unFinishTask.taskCurrentLevel++
            if (unFinishTask.isFinishSingleTask) {
                GameHelper.addDcoinHandle(unFinishTask.taskWinDcoin)
            }
            saveDcoinTaskList(taskInfo)
        }
    }

    /**
     * Reads its own copy from storage, so it judges completion only from saved progress.
     */
    private fun todayTaskAllFinish(): Boolean {
        val taskInfo = getCurrentTaskInfo()
        return taskInfo.currentDayTaskAllDone()
    }

    /**
     * Persists first, so the completion check and the later re-reads in checkNeedUpdateTask see
     * this progress.
     */
    private fun saveDcoinTaskList(taskInfo: DcoinTaskList) {
        TaskMMKV.put("KEY_TASK", taskInfo)
        val allDone = taskInfo.currentDayTaskAllDone()
        val weekTaskFinish = taskInfo.isFinishWeekTask
        // The event is logged only when day 7 is fully done and isFinishWeekTask is also true.
        if ((taskInfo.currentDay == 7 && allDone) && weekTaskFinish) {
            StatisticUtil.logSingleEvent("task_first7_suc")
        }
        LogUtil.i("make_money_online", "保存任务进度，检查第${taskInfo.currentDay}天任务是否完成:$allDone $weekTaskFinish")
        if (allDone) {
            // Overwritten on every save while the day is fully done; booleanNeedUpdateTask
            // measures the day change from this time.
            TaskMMKV.put("KEY_TASK_FINISH_DAY_TIME", System.currentTimeMillis())
            // Runs right after the time was set to now, so on the same calendar day
            // booleanNeedUpdateTask gives false and the day does not advance here. The advance
            // happens on a later call of checkNeedUpdateTask on another day.
            checkNeedUpdateTask()
        }
    }

    /**
     * 是否需要把当前任务转为下一天任务
     */
    fun checkNeedUpdateTask() {
        if (!GaRefererCode.isPayUser()) return

        val checkNeedUpdate = booleanNeedUpdateTask()
        LogUtil.i("make_money_online", "检查是否需要更新当前任务:$checkNeedUpdate")
        if (checkNeedUpdate) {
            val taskInfo = getCurrentTaskInfo()
            // Re-checks completion from storage, so the day advances only if all of the current
            // day's items are done, even when a calendar day has passed.
            if (todayTaskAllFinish()) {
                //把当前任务转到下一天的任务
                LogUtil.i("make_money_online", "更新任务！！！！！！！")
                // Caps currentDay at the number of days. With the seven default days it moves 1,
                // 2, … up to 7 and then stays at 7.
                if (taskInfo.currentDay < taskInfo.list.size) {
                    taskInfo.currentDay++
                    TaskMMKV.put("KEY_TASK", taskInfo)
                }
            }
        }
    }

    /**
     * 当前日期比上次完成当天全部任务的日期晚至少一天时返回true
     */
    private fun booleanNeedUpdateTask(): Boolean {
        // Whatever this read returns when the key is missing goes straight into the calendar
        // comparison below.
        val lastFinishDayTime = TaskMMKV.getLong("KEY_TASK_FINISH_DAY_TIME")
        // Both Calendars use the default time zone and locale, so day boundaries fall at local
        // midnight.
        val c = Calendar.getInstance()
        c.timeInMillis = lastFinishDayTime
        val lastTime = c[Calendar.DAY_OF_YEAR]

        val cur = System.currentTimeMillis()
        val c2 = Calendar.getInstance()
        c2.timeInMillis = cur

        val currentTime: Int = c2[Calendar.DAY_OF_YEAR]
        // Worked cases: finishing on DAY_OF_YEAR 100 and checking on day 101 gives 1 >= 1, so
        // true; checking on day 100 gives 0, so false. Finishing on Dec 31 and checking on Jan 1
        // gives a negative day difference, but the larger YEAR makes the result true.
        return c2[Calendar.YEAR] > c[Calendar.YEAR] || currentTime - lastTime >= 1
    }

    /**
     * 清空所有任务进度
     */
    fun cleanAllTask() {
        // After both removals, the next getCurrentTaskInfo rebuilds the defaults from day 1, and
        // no finish time is stored.
        TaskMMKV.remove("KEY_TASK")
        TaskMMKV.remove("KEY_TASK_FINISH_DAY_TIME")
    }


    /**
     * 默认任务数据
     */
    private fun defaultDcoinTaskList(): DcoinTaskList {
        // Seven days, each with one pass item and two video items. The count shown through the
        // string resource matches the last constructor argument, and each item's reward is 5000
        // times the day number, from 5000 on day 1 to 35000 on day 7. Day 7 has two video items of
        // 600 each.
        val taskList = ArrayList<DcoinTaskDayList>()
        //第1天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 10), 5000, 0, 10),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 5), 5000, 0, 5),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 10), 5000, 0, 10),
                )
            )
        )
        //第2天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 20), 10000, 0, 20),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 20), 10000, 0, 20),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 40), 10000, 0, 40),
                )
            )
        )
        //第3天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 40), 15000, 0, 40),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 40), 15000, 0, 40),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 50), 15000, 0, 50),
                )
            )
        )
        //第4天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 50), 20000, 0, 50),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 60), 20000, 0, 60),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 80), 20000, 0, 80),
                )
            )
        )
        //第5天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 80), 25000, 0, 80),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 90), 25000, 0, 90),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 120), 25000, 0, 120),
                )
            )
        )
        //第6天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 100), 30000, 0, 100),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 120), 30000, 0, 120),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 160), 30000, 0, 160),
                )
            )
        )
        //第7天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 140), 35000, 0, 140),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 600), 35000, 0, 600),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 600), 35000, 0, 600),
                )
            )
        )
        // The second argument sets the starting currentDay to 1, the first day in the list.
        return DcoinTaskList(taskList, 1)
    }

    /**
     * Has the same day layout and rewards as defaultDcoinTaskList, but every count is 1, so each
     * item finishes after one pass or one video.
     */
    private fun defaultDcoinTaskListDebug(): DcoinTaskList {
        val taskList = ArrayList<DcoinTaskDayList>()
        //第1天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 5000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 5000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 5000, 0, 1),
                )
            )
        )
        //第2天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 10000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 10000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 10000, 0, 1),
                )
            )
        )
        //第3天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 15000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 15000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 15000, 0, 1),
                )
            )
        )
        //第4天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 20000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 20000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 20000, 0, 1),
                )
            )
        )
        //第5天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 25000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 25000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 25000, 0, 1),
                )
            )
        )
        //第6天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 30000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 30000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 30000, 0, 1),
                )
            )
        )
        //第7天任务
        taskList.add(
            DcoinTaskDayList(
                mutableListOf(
                    DcoinTaskItem(DCOIN_TASK_TYPE_PASS, getAppContext().getString(R.string.pass_num_times, 1), 35000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 35000, 0, 1),
                    DcoinTaskItem(DCOIN_TASK_TYPE_SEE_VIDEO, getAppContext().getString(R.string.watch_num_videos, 1), 35000, 0, 1),
                )
            )
        )
        // Also starts at currentDay 1.
        return DcoinTaskList(taskList, 1)
    }

}
