/*
 * Lets the user edit a description passed in under EXTRA_DESCRIPTION and shows a live character
 * count against a fixed limit. Tapping complete returns the trimmed text under the same extra with
 * RESULT_OK. The back button finishes without setting a result, so the caller gets the default
 * cancelled result.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.ActivityGroupSettingEditBinding

class GroupSettingEditActivity : BaseActivity() {

    companion object {
        const val EXTRA_DESCRIPTION = "description"
        /**
         * Appears only in the counter text, formatted as current length followed by this value.
         */
        private const val MAX_DESCRIPTION_LENGTH = 1000
    }

    private val binding: ActivityGroupSettingEditBinding by lazy {
        ActivityGroupSettingEditBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.header.titleTv.setText(R.string.group_setting_edit_title)
        binding.header.actionTv.visibility = View.GONE
        binding.header.backBtn.setOnClickListener { finish() }
        // With no extra, orEmpty leaves the field blank, so the first count reads 0.
        binding.descriptionEt.setText(intent.getStringExtra(EXTRA_DESCRIPTION).orEmpty())
        // The counter is set here because the watcher is added after setText, so that initial
        // setText never reaches afterTextChanged.
        binding.countTv.text = getString(
            R.string.character_count_format,
            binding.descriptionEt.length(),
            MAX_DESCRIPTION_LENGTH
        )
        binding.descriptionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // A null Editable counts as 0 characters.
            override fun afterTextChanged(s: Editable?) {
                binding.countTv.text = getString(
                    R.string.character_count_format,
                    s?.length ?: 0,
                    MAX_DESCRIPTION_LENGTH
                )
            }
        })
        binding.completeTv.setOnClickListener {
            setResult(
                RESULT_OK,
                Intent().putExtra(EXTRA_DESCRIPTION, binding.descriptionEt.text.toString().trim())
            )
            finish()
        }
    }
}
