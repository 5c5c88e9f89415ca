/*
 * Binds StoryListEntry items into rows that show a name, an avatar and a coloured status badge,
 * and forwards row taps to onItemClick. submitList replaces the whole backing list and redraws
 * every row. Each bind resets every view of the recycled holder, so no text, styling or image from
 * an earlier entry leaks through.
 */
package com.ixvatra.moneu.adapter

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.StoryListEntry

class MyGroupChatListAdapter (private val items: MutableList<StoryListEntry> = mutableListOf()) :
    RecyclerView.Adapter<MyGroupChatListAdapter.GroupChatViewHolder>() {
    /**
     * Set by the host after construction; while it is null, taps are ignored.
     */
    var onItemClick: ((StoryListEntry) -> Unit)? = null
    override fun onBindViewHolder(holder: GroupChatViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): GroupChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_ai_role_item,
            parent,
            false
        )
        return GroupChatViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun isEmpty(): Boolean = items.isEmpty()

    /**
     * Refills the same backing list in place and triggers a full redraw, since no per-item diff is
     * computed.
     */
    fun submitList(newItems: List<StoryListEntry>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class GroupChatViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val aiImage: ImageView = itemView.findViewById(R.id.aiImage)
        private val aiName: TextView = itemView.findViewById(R.id.aiName)
        private val aiRedu: TextView = itemView.findViewById(R.id.aiRedu)
        private val statusDes: TextView = itemView.findViewById(R.id.statusDes)
        private val aiRoleStatus: ImageView = itemView.findViewById(R.id.aiRoleStatus)
        private val statusContainer: View = itemView.findViewById(R.id.statusContainer)

        /**
         * Status codes 1 to 4 each pick a semantic colour for the dot; any other value, such as 0
         * or 5, hides the whole status container. When the badge is shown, its label is always
         * white and only the dot tint varies.
         */
        private fun applyStatusStyle(status: Int) {
            val colorRes = when (status) {
                1 -> R.color.app_semantic_success_fg
                2 -> R.color.app_semantic_info_fg
                3 -> R.color.app_semantic_warning_fg
                4 -> R.color.app_semantic_error_fg
                else -> null
            }
            if (colorRes == null) {
                statusContainer.visibility = View.GONE
                return
            }
            val color = itemView.context.getColor(colorRes)
            statusContainer.visibility = View.VISIBLE
            statusDes.setTextColor(itemView.context.getColor(R.color.white))
            aiRoleStatus.setImageResource(R.drawable.ai_status_dot)
            aiRoleStatus.imageTintList = ColorStateList.valueOf(color)
        }

        fun bind(item: StoryListEntry) {
            // The name is inserted into a formatted string resource rather than shown raw.
            aiName.text = itemView.context.getString(R.string.my_ai_role_name_text, item.name)
            statusDes.text  = item.statusDesc
            // The aiRedu view is hidden for every entry in this list.
            aiRedu.setVisibility(View.GONE)
            applyStatusStyle(item.status)

            // For an empty or null avatarUrl, any Glide request left on this recycled ImageView is
            // cancelled before the placeholder is set, so a late load for an earlier item cannot
            // replace it.
            if (TextUtils.isEmpty(item.avatarUrl)){
                Glide.with(itemView).clear(aiImage)
                aiImage.setImageResource(R.mipmap.create_ai_role_img)
            } else {
                Glide.with(itemView).load(item.avatarUrl).centerCrop().into(aiImage)
            }

            // The listener captures this item, so each rebind replaces the handler left by the
            // previous entry.
            itemView.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }
}
