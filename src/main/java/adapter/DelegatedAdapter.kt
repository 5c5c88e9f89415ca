/*
 * Adapts a list of items for RecyclerView, laying positions out as header views first, then one
 * row per element of data, then footer views. Headers and footers are SparseArrays whose keys
 * serve as view types and whose values are ready-made Views. Data rows get the view type of the
 * last registered DelegateItem, and onCreateViewHolder inflates that delegate's layout and
 * attaches click listeners. Binding runs from onBindViewHolder through dispatchBind to bindItem of
 * the first registered delegate, which is this adapter itself.
 */
package adapter

import delegate.ClickListener
import delegate.DelegateItem
import delegate.DelegateManager
import delegate.GridSpanLookup
import delegate.LongClickListener
import delegate.SpanSizeHelper
import delegate.ViewHolder
import util.ViewUtils

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.P0_2
import androidx.recyclerview.widget.RecyclerView

class DelegatedAdapter(val host: AdapterHost, val data: List<Any>, val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keys must differ from every other header, footer and delegate key, because getItemViewType
     * returns the key as the view type and onCreateViewHolder checks headers first, then footers,
     * then delegates.
     */
    val headers = SparseArray<Any>()
    val footers = SparseArray<Any>()
    val delegates = DelegateManager()
    var callback: AdapterListener? = null

    init {
        // Registers this adapter as a delegate under the delegate count at that moment; its layout
        // is what onCreateViewHolder inflates for data rows.
        delegates.delegateItems.put(delegates.delegateItems.size(), DelegateItem(this))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        if (position < headers.size()) return
        if (isFooterPosition(position)) return
        // The data index skips the headers: with 2 headers, position 2 binds data[0].
        val realPos = position - headers.size()
        dispatchBind(holder, data[realPos], null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as ViewHolder
        if (position < headers.size()) return
        if (isFooterPosition(position)) return
        val realPos = position - headers.size()
        dispatchBind(holder, data[realPos], payloads)
    }

    fun dispatchBind(holder: ViewHolder, items: Any?, payloads: MutableList<Any>?) {
        // The index comes from holder.adapterPosition, not from the position passed to
        // onBindViewHolder, and binding goes to the delegate at index 0 whether or not payloads
        // are present.
        val realPos = holder.adapterPosition - headers.size()
        if (delegates.delegateItems.size() > 0) {
            val delegateItem = delegates.delegateItems.valueAt(0) as DelegateItem
            if (!payloads.isNullOrEmpty()) {
                delegateItem.adapter.bindItem(holder, items, realPos)
            } else {
                delegateItem.adapter.bindItem(holder, items, realPos)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position < headers.size()) {
            return headers.keyAt(position)
        }
        if (isFooterPosition(position)) {
            // This equals position - headers - data.size: with 2 headers, 5 items and 1 footer,
            // itemCount is 8 and position 7 maps to footers.keyAt(0).
            val realPosition = position - headers.size() - (itemCount - headers.size() - footers.size())
            return footers.keyAt(realPosition)
        }
        if (delegates.delegateItems.size() > 0) {
            val realPos = position - headers.size()
            data[realPos]
            // Every item takes the view type of the last registered delegate
            val last = delegates.delegateItems.size() - 1
            if (last >= 0) {
                return delegates.delegateItems.keyAt(last)
            }
            return 0
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return data.size + headers.size() + footers.size()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header and footer view types return the stored View itself, with no inflation and no
        // click listeners.
        if (headers.get(viewType) != null) {
            return ViewHolder(headers.get(viewType) as View)
        }
        if (footers.get(viewType) != null) {
            return ViewHolder(footers.get(viewType) as View)
        }

        val item = delegates.delegateItems.get(viewType) as DelegateItem
        val resId = item.adapter.layout
        val viewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(resId, parent, false))
        viewHolder.itemView.setOnClickListener(ClickListener(0, this, viewHolder))
        viewHolder.itemView.setOnLongClickListener(LongClickListener(this, viewHolder))
        return viewHolder

    }

    /**
     * This reduces to position >= data.size + headers.size(); with 2 headers and 5 items,
     * positions 7 and up are footers.
     */
    fun isFooterPosition(position: Int) = position >= itemCount - headers.size() - footers.size() + headers.size()


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        super.onViewAttachedToWindow(holder)
        val position = holder.layoutPosition
        // The f flag of P0_2 layout params is set to true only for header and footer rows; data
        // rows are left as they are.
        if (position < headers.size() || isFooterPosition(position)) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams != null && layoutParams is P0_2) {
                layoutParams.f = true
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val helper = SpanSizeHelper(this)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val grid = layoutManager as GridLayoutManager
            // Wraps the existing g of a GridLayoutManager in a GridSpanLookup built from
            // SpanSizeHelper(this); other layout managers are left unchanged.
            grid.g = GridSpanLookup(helper, grid, grid.g)
            grid.y(grid.b)
        }
    }

    fun bindItem(holder: ViewHolder, item: Any?, position: Int) {
        // Items must be Strings, or this cast throws ClassCastException. The icon view is looked
        // up once, cached in holder.views, and then hidden on every bind.
        item as String
        (holder.getView(R.id.tv_content) as TextView).text = item
        val avatar = holder.views.get(R.id.iv_icon) as ImageView? ?: kotlin.run {
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).also { holder.views.put(R.id.iv_icon, it) }
        }
        ViewUtils.setVisible(avatar, false)
        (holder.getView(R.id.tv_content) as TextView).setTextColor(host.resources.getColor(R.color.colorPrimaryDark))
        (holder.getView(R.id.fl_pad) as LinearLayout).gravity = host.gravity
    }
}
