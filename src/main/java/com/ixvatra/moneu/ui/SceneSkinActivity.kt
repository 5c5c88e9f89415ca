/*
 * Shows a three-column grid of style items requested for one product, lets the user pick one, then
 * publishes the pick and closes. onCreate wires the buttons, builds the grid and then posts the
 * request with the productNo extra; the success callback fills the adapter. A grid click stores
 * the item in storyX, which onSwitchClick later reads. Click handling lives in companion functions
 * that receive the activity explicitly.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.reflect.TypeToken

import com.ixvatra.moneu.adapter.StyleAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Story
import com.ixvatra.moneu.data.StoryX
import com.ixvatra.moneu.databinding.ActivitySceneSkinBinding
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.GridDeco

import org.greenrobot.eventbus.EventBus

import java.lang.reflect.Type

class SceneSkinActivity : BaseActivity() {
    private lateinit var binding: ActivitySceneSkinBinding
    private lateinit var styleAdapter: StyleAdapter
    /**
     * Holds the latest item picked in the grid and stays unassigned until the first pick.
     */
    private lateinit var storyX: StoryX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySceneSkinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backIv.setOnClickListener { onBackClick(this, it) }
        binding.switchBtn.setOnClickListener { onSwitchClick(this, it) }

        initRecyclerView()
        loadStoryList()
    }

    private fun initRecyclerView() {
        styleAdapter = StyleAdapter()
        binding.skinStyleRv.layoutManager = GridLayoutManager(this, 3)
        binding.skinStyleRv.adapter = styleAdapter
        // The decoration gets the same column count as the layout manager, plus two 10dp spacings
        // converted to pixels for this screen.
        binding.skinStyleRv.addItemDecoration(GridDeco(3, DensityUtil.dip2px(this, 10F), DensityUtil.dip2px(this, 10F)))
        styleAdapter.setOnStyleClickListener(StyleAdapter.OnStyleClickListener {
                position, storyX ->
            onStyleSelected(this, position, storyX)
        })
    }

    private fun loadStoryList() {
        // The !! throws a NullPointerException if the activity was started without a productNo
        // extra.
        val productNo=intent.getStringExtra("productNo")!!
        val callback = object : Response<Story>(this) {
            // Returns the reflected Story type for the callback to use with this request's
            // response.
            override fun getType(): Type {
                val type = object : TypeToken<Story>() {}.type
                return type
            }

            override fun success(t: Story) {
                styleAdapter.setData(t.data.storys)
            }
        }
        Req.post("/moneu/android/product/story", StoryReq(productNo), callback)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    data class StoryReq (
        val productNo:String
            )
    companion object{

        @JvmStatic
        fun onBackClick(activity: SceneSkinActivity, view: View) {
            activity.finish()
        }

        // Publishes the chosen style as a sticky event before closing
        @JvmStatic
        fun onSwitchClick(activity: SceneSkinActivity, view: View) {
            // A style must have been selected first. storyX is lateinit and only
            // assigned in onStyleSelected, so tapping switch before any selection does nothing.
            if (!activity::storyX.isInitialized) return
            // A sticky post is retained by EventBus, so subscribers registering after this
            // activity finishes still receive the chosen item.
            EventBus.getDefault().postSticky(activity.storyX)
            activity.finish()
        }

        private fun onStyleSelected (activity:SceneSkinActivity, position:Int, storyX:StoryX?){
            // A null item throws here, and each new pick overwrites the previous one, so switching
            // publishes only the latest selection.
            activity.storyX=storyX!!
        }
    }
}
