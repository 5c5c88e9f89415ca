/*
 * Shows whether minor mode is on and sends the user to VerifyPasswordActivity to change it. The
 * on/off status is read once from the is_minor_mode_enabled preference. From that flag, initView
 * picks the hint, the main button's text and background, and whether the change-password link is
 * visible. The main button sends a title and a minor_mode_action_type of 1 or 2, depending on the
 * flag, then finishes this screen. The change-password link sends type 3 and keeps the screen
 * open.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.databinding.ActivityMinorModeBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil

class MinorModeActivity : BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate, so initView later binds to
     * that same view tree.
     */
    private val binding: ActivityMinorModeBinding by lazy {
        ActivityMinorModeBinding.inflate(layoutInflater)
    }

    private fun initView() {
        // A missing preference counts as disabled.
        val isEnabled = SharedPreferencesUtil.getInstance()
            .getBoolean("is_minor_mode_enabled", false)

        if (!isEnabled) {
            binding.tvOpenStatusHint.setText(
                getString(AppResources.string.minor_mode_disabled_text)
            )
            binding.tvCloseOrOpenMinorMode.setText(
                getString(AppResources.string.start_minor_mode_text)
            )
            binding.tvCloseOrOpenMinorMode.background = getDrawable(
                AppResources.drawable.points_primary_button_bg
            )
            // Changing the password is offered only while minor mode is on.
            binding.tvChangePassword.visibility = View.GONE
        } else {
            binding.tvOpenStatusHint.setText(
                getString(AppResources.string.moinr_enabled_text)
            )
            binding.tvCloseOrOpenMinorMode.setText(
                getString(AppResources.string.Close_minor_mode_text)
            )
            binding.tvCloseOrOpenMinorMode.background = getDrawable(
                AppResources.drawable.minor_mode_danger_btn_bg
            )
            binding.tvChangePassword.visibility = View.VISIBLE
        }

        binding.backBtn.setOnClickListener { onBackClick() }
        binding.tvCloseOrOpenMinorMode.setOnClickListener {
            // Uses the flag captured when the view was set up, not a fresh preference read.
            if (isEnabled) {
                startActivity(Intent(this, VerifyPasswordActivity::class.java).apply {
                    putExtra(
                        "setting_password_title",
                        getString(AppResources.string.Close_minor_mode_text)
                    )
                    putExtra("minor_mode_action_type", 2)
                })
            } else {
                startActivity(Intent(this, VerifyPasswordActivity::class.java).apply {
                    putExtra(
                        "setting_password_title",
                        getString(AppResources.string.minor_mode_setting_password_text)
                    )
                    putExtra("minor_mode_action_type", 1)
                })
            }
            // Finishing drops this screen, so its once-read status is not left on the back stack.
            finish()
        }
        binding.tvChangePassword.setOnClickListener { onChangePasswordClick() }
    }

    fun onBackClick() {
        finish()
    }

    /**
     * Unlike the main button, this leaves the activity open.
     */
    fun onChangePasswordClick() {
        startActivity(Intent(this, VerifyPasswordActivity::class.java).apply {
            putExtra(
                "setting_password_title",
                getString(AppResources.string.change_password_text)
            )
            putExtra("minor_mode_action_type", 3)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }
}
