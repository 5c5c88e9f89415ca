/*
 * Shows the create screen from its bound layout and wires the back button to close the activity;
 * nothing else is set up here.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View
import com.ixvatra.moneu.databinding.ActivityCreateBinding

class CreateActivity : BaseActivity() {

    private lateinit var binding: ActivityCreateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backBtn.setOnClickListener(::onBackClick)

    }

    /**
     * The clicked view is not used; any click just finishes.
     */
    private fun onBackClick(view: View) {
        finish()
    }
}
