/*
 * Shows a list of coin task rows in a RecyclerView: onCreateViewHolder inflates a row and hands it
 * the current listener, and onBindViewHolder fills that row from the item at its position. Each
 * row's state button calls the listener's click with no arguments, so the listener learns that a
 * button was tapped but not which row.
 */
package com.zenletia.fruitmatch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.model.DcoinTaskItem
import com.zenletia.fruitmatch.util.onDelayClick

/**
 * Replacing dcoinTaskList does not refresh the list on its own; the adapter calls no notify
 * method, so the caller must.
 */
class DcoinTaskAdapter(
    var dcoinTaskList: List<DcoinTaskItem>, var listener: AdapterListener? = null
) : RecyclerView.Adapter<DcoinTaskAdapter.TaskItemViewHolder>() {

    interface AdapterListener {
        fun click()
    }

    class TaskItemViewHolder(itemView: View, listener: AdapterListener?) :
        RecyclerView.ViewHolder(itemView) {
        private val taskTypeImage: ImageView = itemView.findViewById(R.id.task_icon)
        private val taskName: TextView = itemView.findViewById(R.id.task_name)
        private val taskPb: ProgressBar = itemView.findViewById(R.id.progressBar)
        private val taskPbValue: TextView = itemView.findViewById(R.id.progressBar_value)
        private val taskWinDcoinNum: TextView = itemView.findViewById(R.id.win_dcoin_num)
        private val taskState: ImageView = itemView.findViewById(R.id.task_state)

        /**
         * The listener is captured when the holder is created, so assigning a new listener to the
         * adapter later only reaches rows created afterwards.
         */
        init {
            taskState.onDelayClick {
                listener?.click()
            }
        }

        fun setData(data: DcoinTaskItem) {
            // Only the two task types set an icon; any other value leaves the icon from the view's
            // previous bind.
            if (data.taskType == DcoinTaskItem.DCOIN_TASK_TYPE_PASS) {
                taskTypeImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context, R.drawable.icon01
                    )
                )
            } else if (data.taskType == DcoinTaskItem.DCOIN_TASK_TYPE_SEE_VIDEO) {
                taskTypeImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context, R.drawable.icon02
                    )
                )
            }
            taskName.text = data.taskName
            // Max is set before progress because ProgressBar clamps progress to the current max: a
            // view last bound at 5/5 and rebound to 8/10 would show 5 if progress came first.
            taskPb.max = data.taskTotalLevel
            taskPb.progress = data.taskCurrentLevel
            // Shows the raw counts, e.g. "3/10", not a percentage.
            taskPbValue.text = "${data.taskCurrentLevel}/${data.taskTotalLevel}"
            taskWinDcoinNum.text = "${data.taskWinDcoin}"

            // A finished task disables the state button; setting it from the flag on every bind
            // also re-enables it when a recycled view shows an unfinished task.
            taskState.isEnabled = !data.isFinishSingleTask
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskItemViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dcoin_task, parent, false)
        return TaskItemViewHolder(itemView, listener)
    }

    override fun getItemCount(): Int {
        return dcoinTaskList.size
    }

    override fun onBindViewHolder(holder: TaskItemViewHolder, position: Int) {
        holder.setData(dcoinTaskList[position])
    }
}
