/*
 * Shows frequency grades as single-select buttons. Selection lives in each FreqModeData.isSelected
 * flag, shared with whoever built the list; a tap clears every flag, sets the tapped one, redraws
 * all rows and then notifies the listener.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.ui.FrequencyControlFragment

class FrequencyModeListAdapter(
    private val items: List<FrequencyControlFragment.FreqModeData>
) : RecyclerView.Adapter<FrequencyModeListAdapter.ModeViewHolder>() {

    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, data: FrequencyControlFragment.FreqModeData)
    }

    // 设置点击监听
    fun setOnItemClickListener(mListener: OnItemClickListener?) {
        this.mListener = mListener
    }

    inner class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGrade: TextView = itemView.findViewById(AppResources.id.tvGrade)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(AppResources.layout.item_freq_mode, parent, false)
        return ModeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModeViewHolder, position: Int) {
        val item = items[position]
        holder.tvGrade.text = item.number.toString()
        // The row's selected state drives any state-dependent background, while the text color is
        // switched by hand below.
        holder.itemView.isSelected = item.isSelected

        if (item.isSelected) {
            holder.tvGrade.setTextColor(holder.itemView.context.getColor(AppResources.color.white))
        } else {
            holder.tvGrade.setTextColor(holder.itemView.context.getColor(AppResources.color.app_text_04))
        }

        // The listener is replaced on each bind, so it holds the item and position from the latest
        // bind.
        holder.tvGrade.setOnClickListener {
            // Clearing every flag first leaves exactly the tapped item selected.
            items.forEach { it.isSelected = false }
            item.isSelected = true
            notifyDataSetChanged()
            mListener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int = items.size
}
