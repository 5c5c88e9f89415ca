/*
 * Displays a history of points transactions that can be filtered by the sign of each entry.
 * sourceItems holds every loaded record, and items is the filtered view that the rows bind to.
 * submitList replaces the source, appendList merges a further batch by id, and setFilter changes
 * the mode; each one ends in applyFilter, which rebuilds items and redraws the whole list. Each
 * row shows a sign icon, a title (the remark or a fallback based on bizType), a local time, the
 * signed amount, the balance afterwards, and a color chosen by sign.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.PointsRecord
import com.ixvatra.moneu.databinding.ItemPointsRecordBinding
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class PointsRecordAdapter : RecyclerView.Adapter<PointsRecordAdapter.RecordViewHolder>() {

    /**
     * This is the unfiltered source of truth, and items is always derived from it by applyFilter.
     */
    private val sourceItems = mutableListOf<PointsRecord>()
    private val items = mutableListOf<PointsRecord>()
    private var filter = FILTER_ALL

    inner class RecordViewHolder(private val binding: ItemPointsRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PointsRecord) {
            val context = binding.root.context
            // Zero counts as positive, so a 0-point record gets the plus icon, the plus format and
            // the primary color, and it appears under FILTER_RECHARGE.
            val isPositive = item.points >= 0
            binding.recordIcon.text = if (isPositive) "\uff0b" else "-"
            // A null or blank remark falls back to a generic title: bizType 1 gives the recharge
            // text, and any other value gives the exchange text.
            binding.recordTitle.text = item.remark?.takeIf { it.isNotBlank() }
                ?: context.getString(
                    if (item.bizType == 1) R.string.points_recharge_record
                    else R.string.points_exchange_record
                )
            binding.recordTime.text = formatRecordTime(item.dbctime)
            binding.recordValue.text = if (isPositive) {
                context.getString(
                    R.string.points_record_plus_format,
                    NumberFormat.getIntegerInstance().format(item.points)
                )
            } else {
                // NumberFormat keeps the minus sign of a negative amount, so the format string
                // receives text such as -1,200 in an English locale.
                context.getString(
                    R.string.points_record_value_format,
                    NumberFormat.getIntegerInstance().format(item.points)
                )
            }
            binding.recordBalance.text = context.getString(
                R.string.points_record_balance_format,
                NumberFormat.getIntegerInstance().format(item.balanceAfter)
            )
            binding.recordValue.setTextColor(
                context.getColor(
                    if (isPositive) R.color.app_brand_primary
                    else R.color.app_brand_text_primary
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val binding = ItemPointsRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<PointsRecord>) {
        sourceItems.clear()
        sourceItems.addAll(newItems)
        applyFilter()
    }

    fun appendList(newItems: List<PointsRecord>) {
        // Existing records keep their order, and new ones are added at the end unless their id is
        // already present.
        val mergedItems = mergeUniquePointsRecords(sourceItems, newItems)
        sourceItems.clear()
        sourceItems.addAll(mergedItems)
        applyFilter()
    }

    fun setFilter(filter: Int) {
        // Setting the same filter again returns early and skips the rebuild and the full redraw.
        if (this.filter == filter) return
        this.filter = filter
        applyFilter()
    }

    /**
     * This reflects the filtered list, so it can be true while sourceItems still holds records of
     * the other kind.
     */
    fun isEmpty(): Boolean = items.isEmpty()

    private fun applyFilter() {
        items.clear()
        items.addAll(
            sourceItems.filter { item ->
                when (filter) {
                    // The filter goes by the sign of points, not by bizType, so it can disagree
                    // with the title chosen in bind.
                    FILTER_RECHARGE -> item.points >= 0
                    FILTER_EXCHANGE -> item.points < 0
                    else -> true
                }
            }
        )
        notifyDataSetChanged()
    }

    companion object {
        const val FILTER_ALL = 0
        const val FILTER_RECHARGE = 1
        const val FILTER_EXCHANGE = 2

        /**
         * The formatter is created once, using the locale in effect when the class is first
         * loaded.
         */
        private val RECORD_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.getDefault())

        /**
         * Null or blank input gives an empty string. The steps are tried in order: an ISO string
         * with an offset is converted to the device's zone, and an ISO local date-time is
         * reformatted without any zone shift. If neither parses, the raw text is used.
         */
        private fun formatRecordTime(rawTime: String?): String {
            if (rawTime.isNullOrBlank()) return ""
            return runCatching {
                OffsetDateTime.parse(rawTime)
                    .atZoneSameInstant(ZoneId.systemDefault())
                    .format(RECORD_TIME_FORMATTER)
            }.recoverCatching {
                LocalDateTime.parse(rawTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                    .format(RECORD_TIME_FORMATTER)
            }.getOrElse {
                // As a last resort, T becomes a space and at most 16 characters are kept, which is
                // date plus hours and minutes for ISO-shaped text. Shorter strings are kept whole.
                rawTime.replace('T', ' ').take(16)
            }
        }
    }
}
