/*
 * Shows AiObjectObject entries as a grid of cards with image, name and description, and passes
 * each click to the constructor callback with the item and its ImageView. The adapter owns its
 * list: addData appends a page with a range insert, while updateData replaces everything and lets
 * DiffUtil dispatch only the changes. Each holder remembers the last image URL it loaded, so
 * rebinding the same item skips a Glide reload.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.databinding.ItemAiGridBinding

/**
 * AI网格列表适配器
 */
class AiGridAdapter(
    private val onItemClick: (item: AiObjectObject, image: ImageView) -> Unit
) : RecyclerView.Adapter<AiGridAdapter.AiGridViewHolder>() {

    private val items = mutableListOf<AiObjectObject>()

    // 图片加载配置（禁用动画）
    private val imageRequestOptions: RequestOptions = RequestOptions()
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .skipMemoryCache(false)
        .set(GifOptions.DISABLE_ANIMATION, true)

    init {
        // Stable ids let RecyclerView match views across refreshes, so getItemId must return the
        // same value for the same objectId.
        setHasStableIds(true)  // 启用稳定ID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiGridViewHolder {
        val binding = ItemAiGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AiGridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AiGridViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return items[position].objectId.hashCode().toLong()
    }

    /**
     * 追加新数据
     */
    fun addData(newData: List<AiObjectObject>) {
        // An empty page returns early, so no zero-length insert is notified.
        if (newData.isEmpty()) return
        // The old size is the first new position: with 10 items and 5 added, positions 10 to 14
        // are announced.
        val startPos = items.size
        items.addAll(newData)
        notifyItemRangeInserted(startPos, newData.size)
    }

    /**
     * 基于DiffUtil的数据更新
     */
    fun updateData(newData: List<AiObjectObject>) {
        // A copy is needed because items is cleared below while DiffUtil still reads the old
        // entries through this snapshot.
        val oldData = items.toList()
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldData.size
            override fun getNewListSize(): Int = newData.size

            override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
                return oldData[oldPos].objectId == newData[newPos].objectId
            }

            override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                // Content equality relies on AiObjectObject equals; a false result makes that
                // position rebind.
                return oldData[oldPos] == newData[newPos]
            }
        }

        // The new list is installed before dispatch, so bindings triggered by the notifications
        // read the new data.
        items.clear()
        items.addAll(newData)
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    inner class AiGridViewHolder(
        private val binding: ItemAiGridBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * URL last handed to Glide by this holder; when the holder is reused for an item with a
         * different URL, the image is loaded again.
         */
        private var boundImageUrl: String? = null

        fun bind(item: AiObjectObject) {
            with(binding) {
                // 仅当URL变化或图片为空时加载图片
                if (boundImageUrl != item.avatarUrl || aiGridImage.drawable == null) {
                    // The null-drawable check also forces a reload when an earlier load left the
                    // view empty, even if the URL is unchanged.
                    boundImageUrl = item.avatarUrl
                    Glide.with(aiGridImage)
                        .load(item.avatarUrl)
                        .apply(imageRequestOptions)
                        .into(aiGridImage)
                }

                // 绑定其他数据
                aiGridName.text = "@${item.name}"
                aiGridDescription.text = item.desc

                // 可访问性优化
                root.contentDescription = listOf(
                    aiGridName.text,
                    aiGridDescription.text
                ).filter { it.isNotBlank() }.joinToString("，")

                // 点击事件处理
                root.setOnClickListener {
                    // The item captured at this bind is passed; each rebind replaces the listener
                    // with one for the new item.
                    onItemClick(item, aiGridImage)
                }
            }
        }
    }
}
