/*
 * Lists points-mall products as cards with a name, a description, a localized points cost, and
 * either an image or a symbol chosen from the name. submitList replaces the backing list and
 * redraws all rows. bind resets every view, so recycled cards carry nothing over. The result of
 * isAvailable() controls both how the button looks and whether taps reach onExchange.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.PointsMallProduct
import com.ixvatra.moneu.databinding.ItemPointsMallBinding
import java.text.NumberFormat

class PointsMallAdapter(
    private val onExchange: (PointsMallProduct) -> Unit,
) : RecyclerView.Adapter<PointsMallAdapter.ProductViewHolder>() {
    /**
     * Filled only through submitList; its elements are copied in, so later changes to the caller's
     * list are not seen.
     */
    private val items = mutableListOf<PointsMallProduct>()

    inner class ProductViewHolder(private val binding: ItemPointsMallBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PointsMallProduct) {
            val ctx = binding.root.context
            binding.productName.text = item.name
            val desc = item.description.orEmpty().trim()
            binding.productDescription.text = desc
            // INVISIBLE rather than GONE keeps the description's space, so the card layout does
            // not shift when the text is blank.
            binding.productDescription.visibility = if (desc.isEmpty()) View.INVISIBLE else View.VISIBLE
            // The integer formatter adds the default locale's grouping before the number goes into
            // the cost string; for example, 12000 becomes 12,000 in an English locale.
            binding.productCost.text = ctx.getString(
                R.string.points_cost_format,
                NumberFormat.getIntegerInstance().format(item.pointsPrice),
            )
            val available = item.isAvailable()
            binding.exchangeBtn.isEnabled = available
            // Unavailable products get a disabled button faded to 45% opacity and the sold-out
            // label instead of the exchange action.
            binding.exchangeBtn.alpha = if (available) 1f else 0.45f
            binding.exchangeBtn.text = ctx.getString(
                if (available) R.string.points_exchange_action else R.string.points_sold_out,
            )
            if (!item.imageUrl.isNullOrBlank()) {
                binding.productSymbol.visibility = View.GONE
                binding.productImage.visibility = View.VISIBLE
                // If the image fails to load, the points icon is shown in its place.
                Glide.with(binding.productImage)
                    .load(item.imageUrl)
                    .centerCrop()
                    .error(R.drawable.ic_my_points)
                    .into(binding.productImage)
            } else {
                // Clearing cancels any pending load on the recycled ImageView, so an image for an
                // earlier product cannot arrive on this card later.
                Glide.with(binding.productImage).clear(binding.productImage)
                binding.productImage.visibility = View.GONE
                binding.productSymbol.visibility = View.VISIBLE
                // Keywords are checked in order and the first match wins; a name with none of them
                // gets the same glyph as the second case.
                binding.productSymbol.text = when {
                    item.name.contains("音色") -> "♫"
                    item.name.contains("形象") -> "✦"
                    item.name.contains("记忆") -> "▣"
                    item.name.contains("聊天") -> "♡"
                    else -> "✦"
                }
            }
            binding.exchangeBtn.setOnClickListener {
                if (available) onExchange(item)
            }
            // The whole card is a second tap target. Both handlers re-check availability, because
            // disabling the button does not stop taps on the card.
            binding.root.setOnClickListener {
                if (available) onExchange(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ItemPointsMallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<PointsMallProduct>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
