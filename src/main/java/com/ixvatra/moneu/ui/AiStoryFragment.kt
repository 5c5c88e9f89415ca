/*
 * Shows a two-column grid of stories for one product, fetched by POST with the productNo argument.
 * Tapping a story opens StoryActivity, but only while the BLE device is connected and the story's
 * visible level lets this user in. The arguments from newInstance feed that fetch, the intent
 * extras, and the pause command sent over BLE each time the fragment is hidden. Between
 * registration in onCreateView and onDestroy, sticky StoryX events update version. Helper methods
 * show a bottom sheet of story boards from a second endpoint, and toggle a model's collect flag
 * and then refresh its row.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryDesListAdapter
import com.ixvatra.moneu.adapter.StoryListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Board
import com.ixvatra.moneu.data.ModeCollectStatus
import com.ixvatra.moneu.data.Model
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.Story
import com.ixvatra.moneu.data.StoryBoard
import com.ixvatra.moneu.data.StoryX
import com.ixvatra.moneu.databinding.FragmentAiStoryBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.utils.BLEConnect
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.view.ViewPager2MarginDecoration
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class AiStoryFragment:SupportFragment() {
    private var _binding:FragmentAiStoryBinding ?= null
    /**
     * Valid only after onCreateView assigns _binding; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = _binding !!

    var adapter1:StoryListAdapter?=null
    private var version:Int = 0

    companion object{
        /**
         * The bundle keys must match the ones read later through requireArguments, such as
         * productNo, pauseCommand and version; a misspelled key reads back as null or 0.
         */
        @JvmStatic
        fun newInstance(productNo:String, deviceNo:String, pauseCommand:String,storyNo:String,
                        chatType:Int, version:Int): AiStoryFragment {
            val args = Bundle()
            val fragment = AiStoryFragment()
            args.putString("productNo", productNo)
            args.putString("deviceNo", deviceNo)
            args.putString("pauseCommand", pauseCommand)
            args.putString("storyNo", storyNo)
            args.putInt("chatType", chatType)
            args.putInt("version", version)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs again whenever the view is recreated, but unregistering happens only
        // in onDestroy, so this check keeps the fragment from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        _binding = FragmentAiStoryBinding.inflate(inflater,container,false)
        return binding.root
    }

    /**
     * Because the event is sticky, the last posted StoryX is delivered as soon as register runs in
     * onCreateView. onViewCreated then overwrites version with the argument, so only StoryX events
     * posted after that point keep their value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun switchSkin(storyX: StoryX){
        version = storyX.version
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            // The !! throws if the argument is missing; newInstance always stores it, since its
            // parameter is non-null.
            BLEConnect.getInstance().sendConnectCommand(requireArguments().getString("pauseCommand")!!)
        }
    }
    private var objectId:String = ""
    private var name:String = ""
    private  var chatType:Int = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = mutableListOf<StoryX>()
        adapter1 = StoryListAdapter(list)
        val  manager = GridLayoutManager(requireContext(), 2)

        binding.storyModeListRv.addItemDecoration(ViewPager2MarginDecoration(20))
        binding.storyModeListRv.layoutManager = manager
        binding.storyModeListRv.adapter = adapter1
        binding.storyModeListRv.addItemDecoration(StoryListAdapter.GridListBottomSpacingItemDecoration(70))

        adapter1!!.setOnItemClick(object: StoryListAdapter.OnItemClick {
            override fun handleItemClick(view: View, x: StoryX?) {
                if(!BLEConnect.getInstance().isConnected){
                    CustomToast.show(requireContext(), "请连接设备")
                    return
                }
                // Open to everyone when visible == 2, members only when visible == 3
                if(!(x!!.visible == 3  && App.isMember) && x.visible != 2){
                    CustomToast.show(requireContext(), "仅会员可用")
                    return
                }

                val intent = Intent(requireContext(), StoryActivity::class.java)
                intent.putExtra("objectId", x.storyNo)
                intent.putExtra("name", x.storyName)
                intent.putExtra("chatType", x.chatType)
                intent.putExtra("fromPage", 1)
                intent.putExtra("productNo", requireArguments().getString("productNo"))
                intent.putExtra("version",x.version )
                startActivity(intent)
            }

            override fun handleLongItemClick(view: View, x: StoryX?) {

            }

        })
        // This runs after the sticky event may already have set version, so the argument value
        // wins at this point.
        version = requireArguments().getInt("version")
        loadStoryList()
    }
    private fun loadStoryList(){
        // The request body carries only the productNo argument, and !! fails if it was not
        // supplied.
        val storyReq = SceneSkinActivity.StoryReq(requireArguments().getString("productNo")!!)
        Req.post("/moneu/android/product/story", storyReq, object : Response<Story>(requireContext()) {
            override fun success(t: Story) {
                // The adapter receives the server's story list; until this callback arrives, the
                // grid shows the empty list created in onViewCreated.
                adapter1!!.setDevices(t.data.storys)
            }
            // The anonymous TypeToken subclass keeps the generic type at runtime, which Response
            // needs in order to parse the reply into Story.
            override fun getType(): Type = object : TypeToken<Story>() {
                }.type
        })
    }

    private fun loadStoryBoards(bizId:String) {
        Req.post("/moneu/android/chat/boards", ReqBoard(bizId), object : Response<StoryBoard>(requireContext()){
            override fun success(t: StoryBoard) {
                showStoryBoard(t)
            }

            override fun fail(msg: String) {

            }

            override fun getType(): Type {
                    return object: TypeToken<StoryBoard>(){

                    }.type
                }
        })
    }

    fun showStoryBoard(t: StoryBoard){
        val inflate = View.inflate(requireContext(), R.layout.msg_connet_device_select_item, null)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.dialog_recycleView)
        val titleText = inflate.findViewById<TextView>(R.id.title_text)
        val stroyDes = inflate.findViewById<TextView>(R.id.storyDes)
        titleText.text = "剧情大纲"
        val tipText = inflate.findViewById<TextView>(R.id.title_des)
        tipText.text = "长剧情模式，场景章节等你体验"
        // The board spacing is converted from 8dp to pixels.
        val dip2px = DensityUtil.dip2px(requireContext(), 8f)
        val margin = ViewPager2MarginDecoration(dip2px)
        recyclerView.layoutManager= GridLayoutManager(requireContext(), 2)
        recyclerView.addItemDecoration(margin)
        val boards = t.data.boards
        val adapter = StoryDesListAdapter(boards)
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(inflate)
        // After setContentView, the inflated view's parent is the dialog's sheet container, and
        // BottomSheetBehavior.from needs that container rather than the layout itself.
        val bottomSheetBehavior = BottomSheetBehavior.from(inflate.parent as View)
        // The peek height is set before show, so the sheet opens at three quarters of the screen
        // height.
        bottomSheetBehavior.setPeekHeight(getPeekHeight())
        bottomSheetDialog.show()
        recyclerView.adapter = adapter
        adapter.setOnItemClick(object :
            StoryDesListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, board: Board) {
                CustomToast.show(requireContext(),"请尝试在剧情中体验不同章节细节哦")
            }

            override fun handleLongItemClick(position: Int, board: Board) {

            }

        })
    }

    /**
     * The result is three quarters of the screen height in pixels. For example, 2000 pixels gives
     * 2000 - 500 = 1500.
     */
    fun getPeekHeight(): Int {
        val height = resources.displayMetrics.heightPixels
        val distanceToTop = height / 4
        return height - distanceToTop
    }

    /**
     * The server decides the new state: collect in the reply is true after collecting and false
     * after cancelling, and the toast and the model follow that value.
     */
    private fun collect(model : Model,position : Int){
        val modelCollectReq = ModelCollectReq(model.modelNo)
        Req.post("/moneu/android/product/controlModel/collect", modelCollectReq, object : Response<ModeCollectStatus>(requireContext()){
            override fun success(t: ModeCollectStatus) {
                if(t.data.collect){
                    CustomToast.show(requireContext(), "收藏成功")
                }else{
                    CustomToast.show(requireContext(),"取消成功")
                }
                model.collect = t.data.collect
                // Passing the model as a payload lets the adapter rebind only the changed row at
                // position.
                adapter1!!.notifyItemChanged(position, model)
                // Notifies other subscribers that the collect state has changed.
                EventBus.getDefault().post(DiyEventMessage(1))
            }

            override fun getType(): Type = object :TypeToken<ModeCollectStatus>(){

                }.type
        })
    }

    data class CollectListReq(var productNo:String, var pageInfo: PageInfo)

    data class ModelCollectReq(val modelNo:String)

    /**
     * version defaults to 0 when a caller leaves it out.
     */
    data class ChatDetailReq(val objectId:String, val chatType:Int, val version:Int = 0)

    data class ReqBoard(val bizId:String)
}
