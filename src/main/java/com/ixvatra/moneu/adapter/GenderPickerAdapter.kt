/*
 * Shows string options in a list where the row at selectedPosition is drawn bold in the title
 * colour and every other row plain. The adapter owns the selected index. A row tap or a call to
 * updateSelection moves it and rebinds only the old and new rows. A tap also reports the new index
 * to the caller through onItemSelected.
 */
package com.ixvatra.moneu.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R

/**
 * selectedPosition must index into items for getSelectedData to succeed; a value such as -1 simply
 * leaves every row unhighlighted.
 */
class GenderPickerAdapter(
    private val items: List<String>,    // 选项数据
    private var selectedPosition: Int,  // 初始选中项位置
    private val onItemSelected: (position: Int) -> Unit // 选中回调
) : RecyclerView.Adapter<GenderPickerAdapter.ViewHolder>() {

    // 自定义 ViewHolder，用于管理每个选项的视图
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tvGenderItemtext) // 列表项的文本控件
    }

    // 创建 ViewHolder，加载布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gender_picker, parent, false) // 加载项布局
        return ViewHolder(view)
    }

    // 绑定数据到视图
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position] // 设置文本内容

        // 根据选中状态更新 UI
        if (position == selectedPosition) {
            val context = holder.itemView.context
            holder.textView.setTextColor(context.getColor(R.color.app_text_title_dark))
            holder.textView.textSize = 15f
            holder.textView.typeface = Typeface.DEFAULT_BOLD
        } else {
            val context = holder.itemView.context
            holder.textView.setTextColor(context.getColor(R.color.app_text_secondary_description))
            holder.textView.textSize = 15f
            holder.textView.typeface = Typeface.DEFAULT
        }

        // 点击事件处理
        holder.itemView.setOnClickListener { _ ->
            val previousSelected = selectedPosition
            selectedPosition = position
            // 通知相关项更新 UI
            notifyItemChanged(previousSelected)
            // Rebinding just these two rows restyles them. If the already selected row is tapped
            // again, both calls hit the same row and the callback still fires.
            notifyItemChanged(selectedPosition)
            // 触发回调
            onItemSelected(position)
        }
    }

    // 返回列表项数量
    override fun getItemCount(): Int = items.size

    // 获取当前选中的数据
    fun getSelectedData(): String = items[selectedPosition]

    // 设置选中项
    fun updateSelection(position: Int) {
        // Unlike a tap, this ignores the current row and any index outside 0 until itemCount, and
        // it never fires the callback; with three items, 3 or -1 is dropped.
        if (position == selectedPosition || position !in 0 until itemCount) return

        val previousSelected = selectedPosition
        selectedPosition = position
        notifyItemChanged(previousSelected)
        notifyItemChanged(selectedPosition)
    }
}
