/*
 * Shows the AI list for one category. newInstance stores the category name and number in the
 * arguments. onViewCreated reads the number and posts a request to the chat plaza endpoint. The
 * success callback fills a vertical RecyclerView with the returned objects, and tapping a row
 * opens MsgActivity after an identity check.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.adapter.MyAIListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiObject
import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.databinding.FragmentAiItemBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import java.lang.reflect.Type
import me.yokeyword.fragmentation.SupportFragment

class AiItemFragment : SupportFragment() {

    private var _binding: FragmentAiItemBinding? = null

    /**
     * Non-null accessor over _binding, valid only between onCreateView and onDestroyView; using it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    companion object {
        // 使用companion object{}方式就可以去取代java中的public static,也就是静态方法的概念
        @JvmStatic
        fun newInstance(categoryName: String, categoryNo: String): AiItemFragment {
            val bundle = Bundle()
            val fragment = AiItemFragment()
            bundle.putString("categoryName", categoryName)
            bundle.putString("categoryNo", categoryNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAiItemBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not kept by the fragment.
        _binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 标签分类编号
        val categoryNo = arguments?.getString("categoryNo")
        // Requires arguments holding "categoryNo", as newInstance sets them; otherwise this throws
        // before any request is sent.
        loadAiList(categoryNo!!)
    }
    private fun loadAiList(categoryNo: String) {
        // Always asks for the default PageInfo, with teenMode left false.
        val req = OpenAIReq(categoryNo, PageInfo())
        val response = object : Response<AiObject>(requireContext()) {
            override fun getType(): Type {
                // Anonymous TypeToken subclass gives the Response the full AiObject type to parse
                // the reply into.
                return object : TypeToken<AiObject>() {}.type
            }
            override fun success(t: AiObject) {
                // The reply can arrive after the view is destroyed or the fragment is detached;
                // returning here keeps binding and requireContext from throwing.
                if (_binding == null || !isAdded) return
                val objects = t.data.objects
                val adapter = MyAIListAdapter(objects)
                val layoutManager = LinearLayoutManager(requireContext())
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.aiListRv.layoutManager = layoutManager
                binding.aiListRv.adapter = adapter
                // AI列表Item点击回调
                adapter.setOnItemClick(object: MyAIListAdapter.OnItemClick {
                    override fun handleItemClick(view: View?, aiObjectObject: AiObjectObject?) {
                        // The launch is wrapped in runWithIdentityAuthCheck, given the stored
                        // authAiTab value.
                        requireContext().runWithIdentityAuthCheck(SharedPreferencesUtil.getInstance().authAiTab) {
                            val intent = Intent(requireContext(), MsgActivity::class.java)
                            // Throws if the adapter reports a click with a null item.
                            intent.putExtra("objectId", aiObjectObject!!.objectId)
                            intent.putExtra("name", aiObjectObject.name)
                            intent.putExtra("avatar", aiObjectObject.avatarUrl)
                            startActivity(intent)
                        }
                    }
                    override fun handleLongItemClick(view: View?, aiObjectObject: AiObjectObject?) {

                    }
                })
            }
            // Failures are ignored, so the list simply stays empty.
            override fun fail(msg: String) {}
        }
        Req.post("/moneu/android/chat/plaza", req, response)
    }

    /**
     * Request body sent to the plaza endpoint.
     */
    data class OpenAIReq(
        var categoryNo: String,
        var pageInfo: PageInfo,
        var teenMode: Boolean = false
    )


}
