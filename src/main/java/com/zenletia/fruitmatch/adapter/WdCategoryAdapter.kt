/*
 * Lists withdrawal amount options in a RecyclerView, each row showing its number and a look chosen
 * by its isSelect flag. Taps report the row's position through the listener; the adapter itself
 * changes no selection, so the caller must update isSelect on the items and rebind for the
 * highlight to move.
 */
package com.zenletia.fruitmatch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.model.WdCategory
import com.zenletia.fruitmatch.util.onDelayClick

/**
 * 金币转换，提 现金额适配器
 */
class WdCategoryAdapter(
    var wdCategoryList: List<WdCategory>, var listener: AdapterListener? = null
) : RecyclerView.Adapter<WdCategoryAdapter.WdCategoryViewHolder>() {

    interface AdapterListener {
        fun click(pos: Int)
    }

    class WdCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootParent: LinearLayout = itemView.findViewById(R.id.root_parent)
        private val dcoinNum: TextView = itemView.findViewById(R.id.dcoin_num)
        private val icon: ImageView = itemView.findViewById(R.id.icon)

        fun setData(data: WdCategory, listener: AdapterListener?, position: Int) {
            dcoinNum.text = "${data.num}"
            // Both branches set selection, icon and text color, so a recycled view never keeps the
            // look of the row it showed before.
            if (data.isSelect) {
                rootParent.isSelected = true
                icon.setImageResource(R.drawable.ic_rs_white)
                dcoinNum.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            } else {
                rootParent.isSelected = false
                icon.setImageResource(R.drawable.ic_rs_black)
                dcoinNum.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, R.color.color_383838
                    )
                )
            }
            // A new handler is registered on every bind with the position captured at that moment;
            // if items are inserted or moved without a rebind, a tap reports the old position.
            rootParent.onDelayClick {
                listener?.click(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WdCategoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_w_d_mcoin, parent, false)
        return WdCategoryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return wdCategoryList.size
    }

    override fun onBindViewHolder(holder: WdCategoryViewHolder, position: Int) {
        holder.setData(wdCategoryList[position], listener, position)
    }
}
