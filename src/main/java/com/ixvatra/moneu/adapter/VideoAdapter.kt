/*
 * Shows a list of AI-object cards in a RecyclerView, loading each avatar through Glide and filling
 * in the name, creator, device and play-count text. Items live in videoList. addData appends to it
 * and notifies only the inserted range. updateData replaces the whole list and dispatches a
 * DiffUtil result matched by objectId. Stable ids are also taken from objectId, so views keep
 * their identity across these updates. Taps on the go-message button or the description go to the
 * OnGoMsgClickListener, which is read at click time, so it can be set before or after binding.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.data.AiObjectObject

class VideoAdapter : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    private val videoList = mutableListOf<AiObjectObject>()
    /**
     * This exposes the backing list itself, typed read-only, so callers see every later add or
     * replace.
     */
    val items: List<AiObjectObject> get() = videoList
    /**
     * These options crop to the center, let Glide choose disk caching, keep the memory cache, and
     * stop GIFs from animating.
     */
    private val imageRequestOptions: RequestOptions =
        RequestOptions().centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false)
            .set(GifOptions.DISABLE_ANIMATION, true)

    // 点击事件接口
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: AiObjectObject)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    // 去聊天事件接口
    interface OnGoMsgClickListener {
        fun onGoMsgClick(position: Int, item: AiObjectObject, tag: ImageView)
        fun onShowStoryBord(position: Int, view: AiObjectObject)
    }

    private var onGoMsgClickListener: OnGoMsgClickListener? = null

    fun setOnGoMsgClickListener(onGoMsgClickListener: OnGoMsgClickListener?) {
        this.onGoMsgClickListener = onGoMsgClickListener
    }

    init {
        // With stable ids, RecyclerView calls getItemId and can match existing views to items by
        // id across notify calls.
        setHasStableIds(true)
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * aiBg, aiDesTv and goMsgBtn are visible outside the holder because onBindViewHolder
         * attaches click listeners to them and passes aiBg to the callback.
         */
        val aiBg: ImageView = itemView.findViewById(AppResources.id.aiBg)
        val aiDesTv: TextView = itemView.findViewById(AppResources.id.aiDesTv)
        private val playNumTv: TextView = itemView.findViewById(AppResources.id.playNumTv)
        private val aiNameTv: TextView = itemView.findViewById(AppResources.id.aiNameTv)
        private val aiCreateUserNameTv: TextView = itemView.findViewById(AppResources.id.aiCreateUserNameTv)
        private val aiControlDeviceTv: TextView = itemView.findViewById(AppResources.id.aiControlDeviceTv)
        internal val goMsgBtn: TextView = itemView.findViewById(AppResources.id.goMsgBtn)
        
        // 记录当前绑定的图片 URL，避免重复加载
        private var boundImageUrl: String? = null

        /**
         * Holders are recycled, so every text field is rewritten on each bind. The Glide load is
         * skipped only when the URL matches the last one bound here and the view still has a
         * drawable, so rebinding an unchanged avatar does not restart the request.
         */
        fun bind(data: AiObjectObject) {
            // 只有 URL 改变或尚无图片时才重新加载
            if (boundImageUrl != data.avatarUrl || aiBg.drawable == null) {
                // The URL is recorded before loading so that the next bind with the same URL takes
                // the skip path.
                boundImageUrl = data.avatarUrl
                Glide.with(aiBg).load(data.avatarUrl).apply(imageRequestOptions).into(aiBg)
            }
            
            val drawable = itemView.context.resources.getDrawable(AppResources.mipmap.icon_chat_type, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            
            aiDesTv.text = data.desc
            aiNameTv.text = itemView.context.getString(AppResources.string.my_ai_role_name_text, data.name)
            // If nickName is null or blank, "MONEU" is shown in the same format as the role name.
            aiCreateUserNameTv.text = itemView.context.getString(
                AppResources.string.my_ai_role_name_text,
                data.nickName?.takeIf { it.isNotBlank() } ?: "MONEU"
            )
            
            // Visibility is set in both branches because a recycled holder may still carry the
            // previous item's state. Products named A and B display as "A、B".
            if (data.products.isEmpty()) {
                aiControlDeviceTv.visibility = View.GONE
            } else {
                aiControlDeviceTv.visibility = View.VISIBLE
                aiControlDeviceTv.text = data.products.joinToString("、") { it.productName }
            }
            
            playNumTv.text = itemView.context.getString(AppResources.string.people_experienced_text, data.playedCount)
        }
    }

    // 添加数据的方法
    fun addData(newData: List<AiObjectObject>) {
        // Empty input returns before any zero-length insert is notified.
        if (newData.isEmpty()) {
            return
        }
        // The insert starts at the old size: with 10 items and 5 new ones, positions 10 through 14
        // are notified.
        val startPosition = videoList.size
        videoList.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
    }

    fun updateData(newData: List<AiObjectObject>) {

        // A copy is needed because videoList is cleared before dispatch, while the diff callbacks
        // still read the old entries.
        val oldData = videoList.toList()
        val diffCallback = object : DiffUtil.Callback() {

            override fun getOldListSize() = oldData.size

            override fun getNewListSize() = newData.size

            // Items with the same objectId count as the same row, so the row is moved or changed
            // rather than removed and reinserted.
            override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
                // 比较 objectId
                return oldData[oldPos].objectId == newData[newPos].objectId
            }

            // When equals reports a match, that row gets no change notification and is not
            // rebound.
            override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                // 比较完整数据（需要数据类重写 equals）
                return oldData[oldPos] == newData[newPos]
            }
        }

        // 计算差异结果
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // 更新数据源
        videoList.clear()
        // The list must already hold newData when updates are dispatched, because RecyclerView
        // rebinds from it in response.
        videoList.addAll(newData)

        // 分发差异更新
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(AppResources.layout.item_jiai_page, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = videoList[position]
        holder.bind(item)

        // 设置点击事件 goMsgBtn
        holder.goMsgBtn.setOnClickListener { view ->
            val currentPosition = holder.adapterPosition
            // The position is read at click time rather than captured at bind. Clicks are ignored
            // while the holder has no position, for example during removal.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The item passed here is the one captured when this listener was set during bind.
            onGoMsgClickListener?.onGoMsgClick(currentPosition, item, holder.aiBg)
        }
        
        // 设置点击事件 aiDesTv
        holder.aiDesTv.setOnClickListener { view ->
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Tapping the description goes to the same callback as tapping the button.
            onGoMsgClickListener?.onGoMsgClick(currentPosition, item, holder.aiBg)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the objectId hash, so it stays the same for an object across addData and
        // updateData.
        return videoList[position].objectId.hashCode().toLong()
    }
}
