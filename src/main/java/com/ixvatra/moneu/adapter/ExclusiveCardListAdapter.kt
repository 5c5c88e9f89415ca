/*
 * Lists exclusive cards, showing an enter-chat or unattained label plus the card image, and
 * reports taps and long presses to one OnItemClick listener. The adapter itself is the click
 * listener for every row: onBindViewHolder stores the row position in the item view's tag, and the
 * handlers read it back to look the card up. setData swaps the list and redraws every row, which
 * also refreshes those tags.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.data.ExclusiveCard

class ExclusiveCardListAdapter(private var items: List<ExclusiveCard>) :
    RecyclerView.Adapter<ExclusiveCardListAdapter.ViewHolder>(),
    View.OnClickListener,
    View.OnLongClickListener /* 添加长按监听接口 */ {

    // 点击/长按监听器
    private var onItemClick: OnItemClick? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage: AppCompatImageView = itemView.findViewById(AppResources.id.cardImage)
        val statusLabel: TextView = itemView.findViewById(AppResources.id.statusLabel)
        val triangle: ImageView = itemView.findViewById(AppResources.id.triangle)
    }

    interface OnItemClick {
        // 点击事件处理
        fun handleItemClick(
            view: View?,
            item: ExclusiveCard?
        )

        // 长按事件处理
        fun handleLongItemClick(
            view: View?,
            item: ExclusiveCard?
        )
    }

    /**
     * 创建 ViewHolder 对象
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(AppResources.layout.item_exclusive_card, parent, false)
        // Listeners are attached once per created view; the bound position arrives later through
        // the tag.
        v.setOnClickListener(this)
        v.setOnLongClickListener(this) // 添加长按事件监听
        return ViewHolder(v)
    }

    /**
     * 填充数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Only owned == true counts as activated; false and null both show the unattained state.
        val isActivate = item.owned == true
        // bg2 is used only for activated cards; inactive cards and a null or empty bg2 fall back
        // to the default image.
        val bg2 = if (isActivate) item.extInfo?.bg2 ?: "" else ""
        if (isActivate) { // 判断是否激活
            holder.statusLabel.setText(AppResources.string.enter_chat_text) // 文本：进入聊天
            holder.triangle.setImageResource(AppResources.mipmap.vector_triangle) // 三角形背景
            holder.statusLabel.setBackgroundResource(AppResources.mipmap.activate_status_label) // 已激活背景
        } else {
            holder.statusLabel.setText(AppResources.string.unattained_text) // 文本：未达成
            holder.triangle.setImageResource(AppResources.mipmap.vector_triangle_gray) // 三角形背景
            holder.statusLabel.setBackgroundResource(
                AppResources.mipmap.nonactivated_status_label /* 未激活背景 */
            )
        }

        if(bg2.isEmpty()){
            holder.cardImage.setImageResource(AppResources.mipmap.ai_card_defaut) // ai卡片默认图片
        }else{
            Glide.with(holder.itemView.context).load(bg2).into(holder.cardImage)
        }

        // Read back by onClick and onLongClick; it is set on every bind because holders are reused
        // for other positions.
        holder.itemView.tag = position
    }

    /**
     * 返回列表长度
     */
    override fun getItemCount(): Int = items.size

    /**
     * 实现点击事件
     */
    override fun onClick(v: View?) {
        if (onItemClick != null && v != null) {
            // A missing or non-Int tag, or a position outside the current list, drops the event.
            val position = v.getTag() as? Int
            // position合法性检查
            position?.let {
                if (it in items.indices) {
                    onItemClick!!.handleItemClick(v, items[it])
                }
            }
        }
    }

    /**
     * 实现长按事件
     */
    override fun onLongClick(v: View?): Boolean {
        if (onItemClick != null && v != null) {
            val position = v.getTag() as? Int
            // position合法性检查
            position?.let {
                if (it in items.indices) {
                    onItemClick!!.handleLongItemClick(v, items[it])
                }
            }
        }
        // Returning false reports the long press as not consumed.
        return false
    }

    /**
     * 对外提供一个方法，用于更新内部items数据。
     */
    fun setData(data: List<ExclusiveCard>) {
        // The caller's list object becomes the backing data.
        items = data
        notifyDataSetChanged()
    }

    /**
     * 设置点击/长按监听
     */
    fun setOnItemClick(onItemClick: OnItemClick?) {
        this.onItemClick = onItemClick
    }
}
