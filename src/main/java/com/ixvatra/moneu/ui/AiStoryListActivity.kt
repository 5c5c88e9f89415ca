/*
 * Shows a two-column grid of stories fetched from the server and opens a story screen when one is
 * tapped, while a header tracks the Bluetooth device connection and battery level. onCreate
 * inflates the binding, then initView wires the adapter and sends the first request. The story
 * response drives showStoryListState between loading, content, empty and error views. The
 * connection observer keeps the product field current, and tap handling reads it for the product
 * number it passes on. A board request can show a plot outline in a bottom sheet, and a collect
 * request toggles a model's saved flag.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryDesListAdapter
import com.ixvatra.moneu.adapter.StoryListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Board
import com.ixvatra.moneu.data.ModeCollectStatus
import com.ixvatra.moneu.data.Model
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.Story
import com.ixvatra.moneu.data.StoryBoard
import com.ixvatra.moneu.data.StoryX
import com.ixvatra.moneu.databinding.FragmentAiStoryBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.view.ViewPager2MarginDecoration
import java.lang.reflect.Type
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiStoryListActivity : BaseActivity() {

    /**
     * Which part of the story area is visible; showStoryListState maps each value to the
     * visibility of the spinner, message and retry views.
     */
    enum class StoryListState {
        CONTENT,
        LOADING,
        EMPTY,
        ERROR
    }

    /**
     * Null until onCreate inflates it; most methods use !! and so must run after onCreate, while
     * showStoryListState returns early instead.
     */
    private var binding: FragmentAiStoryBinding? = null
    /**
     * Device reported by the connection observer, null while disconnected; its productNo goes to
     * StoryActivity, with an empty string when null.
     */
    private var product: Product? = null
    /**
     * Created in initView with an empty list and refilled on each successful story response; its
     * item count decides whether the loading and error screens may cover the grid.
     */
    private var adapter1: StoryListAdapter? = null
    /**
     * Version from the latest StoryX event handled by switchSkin; starts at 0.
     */
    private var version: Int = 0

    // Two-column grid spacing: half gap on the inner side, vertical gap from the second row on
    inner class StoryGridSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * In pixels; the 6dp half gap on each side of the column boundary adds up to 12dp between
         * the two columns.
         */
        private val horizontalHalf = DensityUtil.dip2px(this@AiStoryListActivity, 6f)
        private val verticalSpacing = DensityUtil.dip2px(this@AiStoryListActivity, 16f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views being removed or not yet bound have no adapter position and get no offsets.
            if (position == RecyclerView.NO_POSITION) return

            // Even positions are the left column and odd ones the right; position 3 gives column
            // 1, so left is the 6dp half gap, right is 0 and top is 16dp because it is past the
            // first row.
            val column = position % 2
            outRect.left = if (column == 0) 0 else horizontalHalf
            outRect.right = if (column == 0) horizontalHalf else 0
            outRect.top = if (position >= 2) verticalSpacing else 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentAiStoryBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())
        initView()
        // Tapping the header's right side opens the device search screen whatever the connection
        // state.
        binding!!.bleConnectHeaderView.headerRight.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this,
                    SearchDeviceListActivity::class.java
                )
            )
        }
        // Bound to this activity's lifecycle, and LiveData hands over the latest state when
        // observing starts, so the header matches the current connection at once.
        GlobalBleStatusManager.getInstance().connectionStateLiveData
            .observe(this) { state ->
                if (state.isConnected) {
                    binding!!.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                    binding!!.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                    Glide.with(this)
                        .load(state.currentProduct?.avatarUrl)
                        .circleCrop()
                        .into(binding!!.bleConnectHeaderView.ivProductIcon)
                    binding!!.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                    binding!!.bleConnectHeaderView.headerRightText.text =
                        state.currentProduct?.productName
                    binding!!.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                    // Remembered so a story opened later carries this device's product number.
                    this@AiStoryListActivity.product = state.currentProduct
                } else {
                    // Any state that is not connected tells the device manager to disconnect,
                    // returns the header to the connecting prompt, resets the battery to 0 and
                    // clears product, so stories opened now get an empty productNo.
                    DeviceManager.getInstance(this).disDeviceConnect()
                    binding!!.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                    binding!!.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                    binding!!.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                    binding!!.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                    binding!!.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                    binding!!.bleConnectHeaderView.batteryProgressBar.progress = 0f
                    this@AiStoryListActivity.product = null
                }


            }
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(
            this
        ) { state: GlobalBleStatusManager.BatteryState ->
            Log.d("BLE", "当前电量: " + state.batteryStr)
            // batteryPercent is used directly as the bar's progress; 75 sets the bar to 75f.
            binding!!.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, the most recent StoryX already posted is delivered as soon as this object
     * registers, and always on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun switchSkin(storyX: StoryX) {
        this.version = storyX.version
    }

    private fun loadStoryList() {
        // The spinner only covers the grid when nothing is shown yet; a reload with items already
        // shown keeps them visible until the reply arrives.
        if ((adapter1?.itemCount ?: 0) == 0) {
            showStoryListState(StoryListState.LOADING)
        }

        // The story list request sends an empty object as its body.
        val reqAllCollect = Any()
        val responseAllCollect: Response<Story> =
            object : Response<Story>(this) {
                // Gives the Response base the type to parse the reply into a Story.
                override fun getType(): Type {
                    return object : TypeToken<Story>() {}.type
                }

                override fun success(t: Story) {
                    // setDevices gets the whole list from the reply; an empty list switches to the
                    // empty message, otherwise the grid is shown.
                    val storys = t.data.storys
                    adapter1?.setDevices(storys)
                    showStoryListState(
                        if (storys.isEmpty()) StoryListState.EMPTY else StoryListState.CONTENT
                    )
                }

                override fun fail(msg: String) {
                    // An error is shown only when the grid is empty; a failed reload keeps the
                    // current items and shows no message.
                    if ((adapter1?.itemCount ?: 0) == 0) {
                        showStoryListState(StoryListState.ERROR)
                    }
                }
            }
        Req.post(
            "/moneu/android/product/v2/story",
            reqAllCollect,
            responseAllCollect
        )
    }

    private fun showStoryListState(state: StoryListState) {
        val binding = this.binding ?: return
        // LOADING shows the container and spinner but hides the message and retry button; ERROR
        // shows container, message and retry without the spinner; CONTENT hides the whole
        // container.
        binding.storyStateView.isVisible = state != StoryListState.CONTENT
        binding.storyLoadingView.isVisible = state == StoryListState.LOADING
        binding.storyStateContent.isVisible = state == StoryListState.EMPTY || state == StoryListState.ERROR
        binding.storyRetryButton.isVisible = state == StoryListState.ERROR

        when (state) {
            StoryListState.EMPTY -> {
                binding.storyStateTitle.setText(R.string.story_list_empty_title)
                // Cleared so a subtitle left from an earlier ERROR does not stay under the empty
                // title.
                binding.storyStateSubtitle.text = ""
            }

            StoryListState.ERROR -> {
                binding.storyStateTitle.setText(R.string.localized_load_failed)
                binding.storyStateSubtitle.setText(R.string.search_ai_group_error_description)
            }

            else -> Unit
        }
    }

    /**
     * Asks for the outline boards of one story, sending storyNo as bizId, and opens them in a
     * bottom sheet on success.
     */
    private fun loadStoryBoards(storyNo: String) {
        val reqAllCollect = ReqBoard(storyNo)
        val responseAllCollect: Response<StoryBoard> =
            object : Response<StoryBoard>(this) {
                override fun getType(): Type {
                    return object : TypeToken<StoryBoard>() {}.type
                }

                override fun success(t: StoryBoard) {
                    showStoryBoard(t)
                }

                override fun fail(msg: String) {}
            }
        Req.post(
            "/moneu/android/chat/boards",
            reqAllCollect,
            responseAllCollect
        )
    }

    /**
     * Builds a bottom sheet that lists the boards in a two-column grid with 8dp margins; tapping a
     * board shows a tip toast.
     */
    private fun showStoryBoard(storyBoard: StoryBoard) {
        val contentView =
            View.inflate(this, R.layout.msg_connet_device_select_item, null)
        val dialog_recycleView =
            contentView.findViewById<RecyclerView>(R.id.dialog_recycleView)
        val title_text = contentView.findViewById<TextView>(R.id.title_text)
        val storyDes = contentView.findViewById<TextView>(R.id.storyDes)
        title_text.text = getString(R.string.plot_outline_text)
        val title_des = contentView.findViewById<TextView>(R.id.title_des)
        title_des.text = getString(R.string.long_story_mode_description)
        val pagerMarginDecoration1 =
            ViewPager2MarginDecoration(DensityUtil.dip2px(this, 8f))
        dialog_recycleView.setLayoutManager(GridLayoutManager(this, 2))
        dialog_recycleView.addItemDecoration(pagerMarginDecoration1)
        val deviceListAdapter = StoryDesListAdapter(storyBoard.data.boards)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(contentView)
        // The behavior belongs to the container BottomSheetDialog wraps around the content, so
        // this lookup works only after setContentView has given contentView that parent.
        val behavior = BottomSheetBehavior.from(
            contentView.getParent() as View
        )
        // Opens the sheet at three quarters of the screen height.
        behavior.peekHeight = getPeekHeight()
        dialog.show()
        dialog_recycleView.setAdapter(deviceListAdapter)
        deviceListAdapter.setOnItemClick(object : StoryDesListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, type: Board) {
                CustomToast.show(
                    this@AiStoryListActivity,
                    getString(R.string.story_mode_tips_text)
                )
            }

            override fun handleLongItemClick(positon: Int, type: Board) {
            }
        })
    }

    /**
     * Screen height minus a quarter using integer division: 2400 pixels gives 2400 - 600 = 1800,
     * and 2401 gives 2401 - 600 = 1801.
     */
    fun getPeekHeight(): Int {
        val height = getResources().getDisplayMetrics().heightPixels
        return height - (height / 4)
    }

    fun initView() {
        adapter1 = StoryListAdapter(ArrayList<StoryX>())
        val layoutManager = GridLayoutManager(this, 2)
        binding!!.storyModeListRv.setLayoutManager(layoutManager)
        binding!!.storyModeListRv.setAdapter(adapter1)
        // Added only here, since each addItemDecoration call adds another set of offsets.
        binding!!.storyModeListRv.addItemDecoration(StoryGridSpacingDecoration())
        adapter1!!.setOnItemClick(object : StoryListAdapter.OnItemClick {
            override fun handleItemClick(
                view: View,
                storyX: StoryX?,
            ) {
                // A null item is ignored.
                storyX ?: return
                val intent = Intent(this@AiStoryListActivity, StoryActivity::class.java)
                // StoryActivity gets the tapped story's number under objectId, plus its name, chat
                // type and version.
                intent.putExtra("objectId", storyX.storyNo)
                intent.putExtra("name", storyX.storyName)
                intent.putExtra("chatType", storyX.chatType)
                intent.putExtra("fromPage", 1)
                intent.putExtra("productNo", product?.productNo ?: "")
                intent.putExtra("version", storyX.version)
                // True only when the story's visible value is 3.
                intent.putExtra("requiresMember", storyX.visible == 3)
                startActivity(intent)
            }

            override fun handleLongItemClick(view: View, bean: StoryX?) {
            }
        })
        // Runs after the adapter exists so the reply has a list to fill; the retry button below
        // repeats the same request.
        loadStoryList()
        binding!!.backBtn.setOnClickListener { finish() }
        binding!!.storyRetryButton.setOnClickListener { loadStoryList() }
    }

    /**
     * Body of the collect request, carrying the model number.
     */
    data class ModelCollectReq(
        val modelNo: String
    )

    /**
     * version is 0 when not given.
     */
    data class ChatDetailReq(
        val objectId: String,
        val chatType: Int,
        val version: Int = 0
    )

    /**
     * Body of the board request; bizId carries the story number.
     */
    data class ReqBoard(
        val bizId: String
    )

    // 收藏和取消接口
    private fun collect(model: Model, position: Int) {
        val request = ModelCollectReq(model.modelNo)
        val response: Response<ModeCollectStatus> =
            object : Response<ModeCollectStatus>(this) {
                override fun getType(): Type {
                    return object : TypeToken<ModeCollectStatus>() {}.type
                }

                // The returned flag picks the toast, collect success for true and cancel success
                // for false; the model then takes the server's value, its row is refreshed with
                // the model as payload, and DiyEventMessage(1) is posted on EventBus.
                override fun success(t: ModeCollectStatus) {
                    if (t.data.collect) {
                        CustomToast.show(this@AiStoryListActivity, getString(R.string.collect_success_text))
                    } else {
                        CustomToast.show(this@AiStoryListActivity, getString(R.string.cancel_success_text))
                    }
                    model.collect = t.data.collect
                    adapter1!!.notifyItemChanged(position, model)
                    EventBus.getDefault().post(DiyEventMessage(1))
                }
            }
        Req.post("/moneu/android/product/controlModel/collect", request, response)
    }

    /**
     * Request body pairing a product number with PageInfo.
     */
    data class CollectListReq(
        var productNo: String,
        var pageInfo: PageInfo
    )
}
