/*
 * Backs a two-page pager in which page 0 shows the voice-clone layout and page 1 shows the
 * voice-design layout. All wiring inside a page is left to the onPageBind callback, which gets the
 * position and the inflated root view.
 */
package com.ixvatra.moneu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.AppResources

class VoicePagerAdapter(
    private val onPageBind: (Int, View) -> Unit
) : RecyclerView.Adapter<VoicePagerAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 0: 音色克隆，其余: 音色创建
        val layoutRes = if (viewType==0){
            AppResources.layout.layout_voice_clone
        } else {
            AppResources.layout.layout_voice_design
        }


        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return ViewHolder(view)
    }

    /**
     * This runs on every bind, so onPageBind may be called more than once for the same page.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 使用已有布局视图进行绑定操作
        onPageBind.invoke(position, holder.itemView)
    }

    override fun getItemCount() = 2

    /**
     * Because the view type equals the position, each page inflates its own layout and holders are
     * never reused across pages.
     */
    override fun getItemViewType(position: Int) = position
}
