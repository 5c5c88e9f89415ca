/*
 * Home screen for remote control: the user either joins someone else's session by typing a code or
 * starts their own once a BLE device is connected, and both paths open RemoteMsgActivity with
 * extras saying which role applies. Connection and battery updates arrive from
 * GlobalBleStatusManager LiveData observed in onCreate. Each connection update sets isConnected
 * and runProduct, redraws the header and enables or disables the start button. The click handlers
 * read those fields, so starting a session depends on the observer having already delivered a
 * connected state.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.ActivityHomeRemoteControlBinding
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager

class HomeRemoteControlActivity : BaseActivity() {
    private fun onJoinClick(view: View?) {
        // When AudioControlHandoff.intercept returns true the join stops here; the lambda handed
        // to it clicks the join button again, so all checks rerun if that lambda is called.
        if (AudioControlHandoff.intercept(this) { binding.btnJoin.performClick() }) return
        if (TextUtils.isEmpty(binding.etRemoteCode.text.toString())) {
            CustomToast.show(this, getString(R.string.remote_code_cannot_empty_text))
            return
        }
        val intent = Intent(this, RemoteMsgActivity::class.java)
        intent.putExtra("remoteCode", binding.etRemoteCode.text.toString())
        // remoteType 2 marks joining another user's session; starting one's own session sends 1
        // with an empty code.
        intent.putExtra("remoteType", 2)
        //2代表加入别人
        startActivity(intent)
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Mirrors the last connection state from the observer; it stays false until the first update
     * arrives.
     */
    private var isConnected = false

    /**
     * Product of the current connection, set on connect and cleared on disconnect;
     * onStartRemoteClick reads its productNo with !!, relying on the isConnected check that comes
     * before it.
     */
    private var runProduct: Product? = null

    private fun onStartRemoteClick(view: View?) {
        // The connection check runs before the audio handoff, so a disconnected user only sees the
        // toast and intercept is never asked.
        if (!isConnected) {
            CustomToast.show(this, getString(R.string.please_connect_device_text))
            return
        }
        if (AudioControlHandoff.intercept(this) { binding.btnStartRemote.performClick() }) return
        val intent = Intent(this, RemoteMsgActivity::class.java)
        intent.putExtra("remoteType", 1)
        intent.putExtra("remoteCode", "")
        intent.putExtra("fromPage", 0) //发起页面
        // productNo tells the next screen which connected product the new session is for.
        intent.putExtra("productNo", runProduct!!.productNo)
        startActivity(intent)
    }

    private fun onSearchDeviceClick(view: View?) {
        val intent = Intent(this, SearchDeviceListActivity::class.java)
        startActivity(intent)
    }
    lateinit var binding: ActivityHomeRemoteControlBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeRemoteControlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        binding.bleConnectHeaderView.headerRight.setOnClickListener { onSearchDeviceClick(it) }
        // Observed with this activity as lifecycle owner, so updates only reach it while it is
        // active and stop once it is destroyed.
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(this) { state: GlobalBleStatusManager.ConnectionState ->
            this.isConnected = state.isConnected
            updateStartRemoteButtonState(this.isConnected)
            if (state.isConnected) {
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this)
                    .load(state.currentProduct?.avatarUrl)
                    .circleCrop()
                    .into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(state.currentProduct?.productName)
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                this.runProduct = state.currentProduct
            } else {
                // Each disconnected update also asks DeviceManager to drop the device connection,
                // then shows the connecting text and resets battery progress to 0.
                DeviceManager.getInstance(this).disDeviceConnect()
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
                this.runProduct = null
            }
        }

        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(
            this
        ) { state: GlobalBleStatusManager.BatteryState ->
            Log.d(
                "BLE",
                "当前电量: " + state.batteryStr
            )
            // The header bar takes a float, so the integer percent is converted; for example 57
            // becomes 57.0.
            binding.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()
        }
    }

    private fun initView() {
        // The start button begins disabled until a connected state is observed.
        updateStartRemoteButtonState(false)
        binding.backBtn.setOnClickListener { view: View? -> onBackClick(view) }
        binding.etRemoteCode.addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int,
                i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int,
                i2: Int
            ) {
                // Both callbacks refresh the join button, so it is enabled exactly while the field
                // is non-empty: typing "a" enables it and deleting it disables it again.
                upDataButtonState()
            }

            override fun afterTextChanged(editable: Editable?) {
                upDataButtonState()
            }
        })
        binding.btnJoin.setOnClickListener { view: View? -> onJoinClick(view) }

        binding.btnStartRemote.setOnClickListener { view: View? ->
            onStartRemoteClick(
                view
            )
        }
    }
    private fun upDataButtonState() {
        val canJoin: Boolean = binding.etRemoteCode.getText().toString().length > 0
        binding.btnJoin.isEnabled = canJoin
    }

    private fun updateStartRemoteButtonState(connected: Boolean) {
        binding.btnStartRemote.isEnabled = connected
        // The label is enabled and disabled together with its button so both show the same state.
        binding.btnStartRemoteLabel.isEnabled = connected
    }
}
