/*
 * Shows the amount detail screen: it inflates the bound layout, makes the back button finish the
 * activity, and attaches a vertical linear layout manager and a newly built list adapter to the
 * detail list.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvatra.moneu.adapter.AmountDetailListAdapter
import com.ixvatra.moneu.databinding.ActivityAmountDetailBinding

class AmountDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityAmountDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAmountDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backBtn.setOnClickListener(::onBackClick)

        // The adapter is built with no arguments, so the list gets no data from this activity.
        val detailListAdapter = AmountDetailListAdapter()
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        binding.amountDetailList.layoutManager = manager
        binding.amountDetailList.adapter = detailListAdapter
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun save() {

    }
}
