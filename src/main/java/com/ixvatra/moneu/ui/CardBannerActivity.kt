/*
 * Shows the user's benefit cards in a vertical list and opens a card's rule page in a web view
 * when it is tapped. onCreate binds the layout, sets up the list and its click handler, then calls
 * loadUserInfo, which posts to the user info endpoint and passes the returned benefits to the
 * adapter. The adapter must exist before loadUserInfo runs, because the success callback writes
 * into it.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.BlindBoxAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.Benefit
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.databinding.ActivityCardBannerBinding
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import java.lang.reflect.Type

class CardBannerActivity : BaseActivity() {
    private lateinit var binding: ActivityCardBannerBinding
    private lateinit var adapter: BlindBoxAdapter

    private fun loadUserInfo() {
        val response: Response<User> = object : Response<User>(this@CardBannerActivity) {
            override fun success(t: User) {
                // Replaces the adapter's list with the benefits found under data.userInfo.
                adapter.setCardList(t.data.userInfo.benefits)
            }

            // The anonymous TypeToken subclass keeps the User type at runtime, which a plain User
            // class reference could not give for a generic response.
            override fun getType(): Type {
                return object : TypeToken<User>() {}.type
            }
        }

        Req.post("/moneu/android/user/info", BaseResult(), response)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardBannerBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        binding.backBtn.setOnClickListener { finish() }
        // Starts with an empty list so the screen can draw before the request returns.
        adapter = BlindBoxAdapter(ArrayList())

        binding.manheList.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this, 10F),
                DensityUtil.dip2px(this, 30F)
            )
        )
        binding.manheList.setLayoutManager(LinearLayoutManager(this))
        binding.manheList.setAdapter(adapter)

        adapter.setItemClick(object: BlindBoxAdapter.ItemClick {
            override fun onClickItem(data: Benefit?) {
                val intent: Intent = Intent(this@CardBannerActivity, WebViewActivity::class.java)
                intent.putExtra(
                    "webview_url",
                    data!!.benefitAttr.ruleDetailUrl
                )
                intent.putExtra(
                    "webview_title",
                    getString(R.string.box_card_usage_instructions_text)
                )
                startActivity(intent)
            }
        })

        // Called last, after the adapter and click handler are set.
        loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
