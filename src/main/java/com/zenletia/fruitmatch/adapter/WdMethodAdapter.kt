/*
 * Shows a list of WdMethod entries as rows, each with a type icon, an account label and a check
 * mark. The RecyclerView inflates rows from item_w_d_type in onCreateViewHolder, and
 * onBindViewHolder fills each row from wdMethodList by position. Taps on a row go to the optional
 * AdapterListener as click, and taps on the label go to it as bind, each with the position and the
 * item; with no listener set, taps do nothing.
 */
package com.zenletia.fruitmatch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenletia.fruitmatch.R
import com.zenletia.fruitmatch.model.WdMethod
import com.zenletia.fruitmatch.util.onDelayClick

class WdMethodAdapter(var wdMethodList: List<WdMethod>, var listener: AdapterListener? = null) :
    RecyclerView.Adapter<WdMethodAdapter.WdMethodViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WdMethodViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_w_d_type, parent, false)
        return WdMethodViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count comes straight from wdMethodList, so a replaced list shows only after the
        // RecyclerView is told to refresh.
        return wdMethodList.size
    }

    override fun onBindViewHolder(holder: WdMethodViewHolder, position: Int) {
        holder.setData(wdMethodList[position], listener, position)
    }

    class WdMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root: ConstraintLayout = itemView.findViewById(R.id.root)
        private val imageType: ImageView = itemView.findViewById(R.id.image_type)
        private val checkBox: ImageView = itemView.findViewById(R.id.cb)
        private val name: TextView = itemView.findViewById(R.id.name)
        /**
         * This is read once, when the holder is built and before any setData, so it keeps the
         * layout's own label text even after name shows an account.
         */
        private val bindHint: CharSequence = name.text
        fun setData(data: WdMethod, listener: AdapterListener?, position: Int) {
            // Icon per payment method type
            when (data.type) {
                WdMethod.METHOD_DANA -> imageType.setImageResource(R.drawable.icon_fs1)
                WdMethod.METHOD_OVO -> imageType.setImageResource(R.drawable.icon_fs5)
                WdMethod.METHOD_PIX -> imageType.setImageResource(R.drawable.icon_fs8)
                WdMethod.METHOD_PAGBANK -> imageType.setImageResource(R.drawable.icon_fs6)
                WdMethod.METHOD_GCASH -> imageType.setImageResource(R.drawable.icon_fs2)
                WdMethod.METHOD_GRAB -> imageType.setImageResource(R.drawable.icon_fs3)
                WdMethod.METHOD_ZALOPAY -> imageType.setImageResource(R.drawable.icon_fs4)
                WdMethod.METHOD_PAPARA -> imageType.setImageResource(R.drawable.icon_fs7)
                WdMethod.METHOD_TNG -> imageType.setImageResource(R.drawable.icon_fs9)
            }
            // A blank account shows the layout's bind hint.
            if (data.account.isNotBlank()) {
                name.text = data.account
            } else {
                name.text = bindHint
            }
            // Checked needs both the selection flag and an account other than ""; a selected item
            // with account "" shows unchecked.
            if (data.isSelect && data.account != "") {
                checkBox.setImageResource(R.drawable.cb_checked)
            } else {
                checkBox.setImageResource(R.drawable.cb_un_check)
            }

            // Handlers are set again on every bind, so each one holds the position and item from
            // the latest bind.
            root.onDelayClick {
                listener?.click(position, data)
            }
            name.onDelayClick {
                listener?.bind(position, data)
            }
        }
    }

    interface AdapterListener {
        fun click(pos: Int, data: WdMethod)
        /**
         * The empty body means implementers need only supply click; label taps then do nothing.
         */
        fun bind(pos: Int, data: WdMethod) {

        }
    }
}
