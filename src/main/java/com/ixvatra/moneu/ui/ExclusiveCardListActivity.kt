/*
 * Shows the user's exclusive cards in a two-column grid loaded from the server, and opens a chat
 * screen when an owned card is tapped. onCreate sets the layout, then initView wires the back
 * button and builds the adapter, and only then loadExclusiveCardList runs, because its callback
 * uses that adapter. While the request is in flight a wait dialog is shown, and both callback
 * outcomes dismiss it. A successful, non-empty result replaces the adapter's data; an empty result
 * or a failure shows a toast instead.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ExclusiveCardListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ExclusiveCard
import com.ixvatra.moneu.data.ExclusiveCardData
import com.ixvatra.moneu.databinding.ActivityExclusiveCardListBinding
import com.ixvatra.moneu.utils.ChatEntranceTransition
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class ExclusiveCardListActivity : BaseActivity() {
    private val binding by lazy { ActivityExclusiveCardListBinding.inflate(layoutInflater) }

    /**
     * Only the adapter's starting list; loaded cards reach the adapter through setData, not
     * through this field.
     */
    private var cardList:List<ExclusiveCard> = mutableListOf()

    /**
     * Assigned in initRecyclerView and read in the request callback, so initView must run before
     * loadExclusiveCardList.
     */
    private lateinit var cardAdapter: ExclusiveCardListAdapter

    private fun initRecyclerView() {
        cardAdapter = ExclusiveCardListAdapter(cardList)
        val layoutManager = GridLayoutManager(this, 2)
        binding.rvCardList.layoutManager = layoutManager
        binding.rvCardList.adapter = cardAdapter
        cardAdapter.setOnItemClick(object : ExclusiveCardListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, item: ExclusiveCard?) {
                // A null item is ignored; if the view is null, the transition gets a null image.
                item?.run {
                    navigateToAiMsgOrCardDetail(this, view?.findViewById(R.id.cardImage))
                }
            }

            override fun handleLongItemClick(view: View?, item: ExclusiveCard?) {
                // do nothing
            }
        })
    }

    private fun initView() {
        binding.backBtn.setOnClickListener {
            finish()
        }
        initRecyclerView()
    }

    private fun loadExclusiveCardList() {
        WaitDialog.show(this@ExclusiveCardListActivity,getString(R.string.localized_loading))
        val callback = object : Response<ExclusiveCardData>(this@ExclusiveCardListActivity){
            override fun success(t: ExclusiveCardData) {
                WaitDialog.dismiss()
                val ls = t.data?.exclusiveCards
                // A null data wrapper, a null list and an empty list all show the toast and leave
                // the adapter's data unchanged.
                if(!ls.isNullOrEmpty()) {
                    cardAdapter.setData(ls)
                } else {
                    CustomToast.show(this@ExclusiveCardListActivity,getString(R.string.localized_no_exclusive_cards))
                }
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                CustomToast.show(this@ExclusiveCardListActivity,msg)
            }

            override fun getType(): Type {
                return object : TypeToken<ExclusiveCardData>(){}.type
            }

        }

        // The request sends an empty BaseResult as its body.
        val req = BaseResult()
        Req.post("/moneu/android/chat/exclusiveCard/list", req, callback)
    }

    private fun navigateToAiMsgOrCardDetail(item: ExclusiveCard, cardImage: ImageView?) {
        // When owned is false or null, the tap does nothing and shows no message.
        if(item.owned == true) {
            val intent = Intent(this@ExclusiveCardListActivity, MsgActivity::class.java)
            intent.run {
                putExtra("objectId", item.objectId)
                putExtra("chatType", item.chatType)
                putExtra("version",item.version)
                putExtra("analytics_entry_source", "exclusive_card_list")
                putExtra("TO_AI_CENTER_TYPE",1)
                // Here this is the intent built above, and the bg2 background may be null.
                ChatEntranceTransition.open(this@ExclusiveCardListActivity,this,cardImage,item.extInfo?.bg2)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        loadExclusiveCardList()
    }
}
