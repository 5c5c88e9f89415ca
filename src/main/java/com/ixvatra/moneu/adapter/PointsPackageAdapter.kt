/*
 * Displays a list of points packages as a single-selection list in a RecyclerView. The adapter and
 * its view holders share selectedPosition: binding reads it to choose the highlighted background
 * and dot, and a row click moves it, redraws the old and new rows, and passes the picked package
 * to onSelected. submitList replaces the data, preselects the first package and reports it at
 * once, while clearSelection removes the highlight without calling onSelected.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.PointsPackage
import com.ixvatra.moneu.databinding.ItemPointsPackageBinding
import java.text.NumberFormat

class PointsPackageAdapter(
    private val onSelected: (PointsPackage) -> Unit
) : RecyclerView.Adapter<PointsPackageAdapter.PackageViewHolder>() {

    /**
     * Owned by the adapter and replaced as a whole by submitList, so positions are indexes into
     * this list.
     */
    private val items = mutableListOf<PointsPackage>()
    /**
     * Either an index into items or NO_POSITION; onBindViewHolder only reads it, while the click
     * listener, submitList and clearSelection write it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    inner class PackageViewHolder(private val binding: ItemPointsPackageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PointsPackage, isSelected: Boolean) {
            binding.pointsAmount.text = binding.root.context.getString(
                R.string.points_amount_format,
                NumberFormat.getIntegerInstance().format(item.points)
            )
            binding.pointsPrice.text = binding.root.context.getString(
                R.string.points_price_format,
                item.price
            )
            binding.root.setBackgroundResource(
                if (isSelected) R.drawable.points_package_selected_bg
                else R.drawable.points_package_normal_bg
            )
            binding.selectedDot.visibility = if (isSelected) View.VISIBLE else View.GONE
            // The position is read when the click happens, not when the row is bound, so it stays
            // right after rows shift. Tapping the row that is already selected still redraws it
            // and calls onSelected again. If the holder no longer has an adapter position, the
            // selection is cleared and no callback is made.
            binding.root.setOnClickListener {
                // 刷新旧的和新的选中项，并回调新选中的套餐
                val previousPosition = selectedPosition
                selectedPosition = bindingAdapterPosition
                if (previousPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previousPosition)
                }
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(selectedPosition)
                    onSelected(items[selectedPosition])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val binding = ItemPointsPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PackageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        // The highlight comes from comparing positions, so a recycled holder always shows the
        // current selection rather than a stale one.
        holder.bind(items[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<PointsPackage>) {
        items.clear()
        items.addAll(newItems)
        // For example, three packages give selectedPosition 0, and an empty list gives
        // NO_POSITION, so the first row is highlighted before the callback below runs.
        selectedPosition = if (items.isEmpty()) {
            RecyclerView.NO_POSITION
        } else {
            0
        }
        // A full refresh is used because every position may have changed when the list is
        // replaced.
        notifyDataSetChanged()
        // 默认选中第一项
        items.firstOrNull()?.let(onSelected)
    }

    /**
     * Unlike a click, this only redraws the old row and does not call onSelected.
     */
    fun clearSelection() {
        val previousPosition = selectedPosition
        selectedPosition = RecyclerView.NO_POSITION
        if (previousPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousPosition)
        }
    }
}
