/*
 * Lists the saved devices and connects the tapped one over BLE, in either a primary or a secondary
 * role taken from the launching intent. A tap bumps a selection generation, requests Bluetooth
 * permissions and checks the Bluetooth switch. It then starts a connection and keeps the returned
 * request id and product number as pending state. Two LiveData observers, one per role, match
 * incoming states against that pending pair. On failure they clear the row's connecting state; on
 * a matching success they report it, set RESULT_OK and finish. Every state change also reloads the
 * list, so the connected flags follow the live connection.
 */
package com.ixvatra.moneu.ui

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.greenrobot.eventbus.EventBus

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.SearchDeviceListAdapter
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.ActivitySearchDeviceListBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration

/**
 * @Description 手动搜索  配对设备类
 */
class SearchDeviceListActivity : BaseActivity() {

    /**
     * Created in initView; loadProduct asserts it is non-null, so it must exist before the list is
     * loaded.
     */
    var sDeviceListAdapter: SearchDeviceListAdapter? = null
    private lateinit var longDurationToast: LongDurationToast
    /**
     * Incremented on each device tap; each permission callback keeps the value it was created with
     * and does nothing once this has moved on.
     */
    private var selectionGeneration: Long = 0
    /**
     * Id returned by connectPrimary for this page's own request; values <= 0 mean nothing is
     * pending. Together with pendingPrimaryProductNo it decides whether a connected state should
     * finish the page.
     */
    private var pendingPrimaryRequestId: Long = 0
    private var pendingPrimaryProductNo: String? = null
    /**
     * Same bookkeeping for the secondary role, filled from connectSecondary and reset by
     * clearPendingSecondaryConnection or completeSecondaryConnection.
     */
    private var pendingSecondaryRequestId: Long = 0
    private var pendingSecondaryProductNo: String? = null
    /**
     * Read from the intent on first use; a missing extra means the primary role.
     */
    private val connectRole: String by lazy {
        // 连接角色：主控或副控
        intent.getStringExtra(EXTRA_CONNECT_ROLE) ?: ROLE_PRIMARY
    }

    /**
     * Callers pass EXTRA_CONNECT_ROLE with ROLE_PRIMARY or ROLE_SECONDARY to choose which
     * connection this page manages.
     */
    companion object {
        const val EXTRA_CONNECT_ROLE = "connect_role"
        const val ROLE_PRIMARY = "primary"
        const val ROLE_SECONDARY = "secondary"
    }

    internal lateinit var binding: ActivitySearchDeviceListBinding

    /**
     * The order matters: the toast must exist before the delayed permission prompt uses it, and
     * initView must create the adapter before loadProduct asserts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        longDurationToast = LongDurationToast(this)
        binding = ActivitySearchDeviceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        if (connectRole == ROLE_SECONDARY) {
            binding.title.setText(R.string.secondary_control_connect_title)
            binding.selectDeviceTv.setText(R.string.secondary_control_select_device)
        }
        loadProduct()
        checkBlePermissions()
    }

    /**
     * Startup permission request with no device attached; a full grant dismisses the explanatory
     * toast, and a permanent denial sends the user to the permission settings page.
     */
    private fun permission() {
        val helper = XXPermissions.with(this)
        helper.permission(getBlePermissions())
        helper.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
               if(allGranted){
                   longDurationToast.dismiss()
               }else{
                   Log.e("doNotAskAgain", "allGranted");
               }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                if (doNotAskAgain) {
                    Log.e("doNotAskAgain", "doNotAskAgain");
                    CustomToast.show(this@SearchDeviceListActivity,getString(R.string.please_grant_location_bluetooth_permissions_text),1)
                    XXPermissions.startPermissionActivity(this@SearchDeviceListActivity, permissions)
                } else {
                    CustomToast.show(this@SearchDeviceListActivity,getString(R.string.bluetooth_location_permission_acquisition_failed_text),1)
                }
            }
        })
    }

    /**
     * Runs only when permissions are missing; after a 300 ms delay it shows a 20-second
     * explanatory toast, then requests the permissions.
     */
    private fun checkBlePermissions() {
        if (!XXPermissions.isGranted(this, getBlePermissions())) {
            // 稍后提示并申请蓝牙权限
            Handler(Looper.getMainLooper()).postDelayed({
                // From Android 12 (S) the wording mentions Bluetooth only; earlier versions also
                // mention location, matching the lists in getBlePermissions.
                val title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getString(R.string.bluetooth_permission_request_text)
                } else {
                    getString(R.string.location_bluetooth_permission_request_text)
                }
                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getString(R.string.require_bluetooth_permission_search_devices_text)
                } else {
                    getString(R.string.require_location_bluetooth_permission_search_devices_text)
                }
                longDurationToast
                    .setTitle(title)
                    .setMessage(message)
                    .setTopMargin(60)
                    .show(20000)
                permission()
            }, 300)
        }
    }

    /**
     * Permission request tied to one tapped device. Each callback carries the generation from
     * connectDevice so stale taps are ignored.
     */
    private fun permission(product: Product, generation: Long) {
        val helper = XXPermissions.with(this)
        helper.permission(getBlePermissions())
        helper.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // Example: tap A (generation 1), then B (generation 2) before answering; A's
                // callback sees 1 != 2 and returns, so only B proceeds.
                if (generation != selectionGeneration || isFinishing || isDestroyed) {
                    return
                }
                if (allGranted) {
                    // When Bluetooth is off, the settings prompt replaces the connection attempt
                    // and the row's connecting state is cleared.
                    if (showBluetoothSettingsPromptIfNeeded()) {
                        sDeviceListAdapter?.clearConnectingProduct(product.productNo)
                    } else {
                        buildBleConnect(product)
                    }
                } else {
                    sDeviceListAdapter?.clearConnectingProduct(product.productNo)
                }
            }
            // A denial clears the row's connecting state and records a failed connect with error
            // code permission_denied.
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                if (generation != selectionGeneration || isFinishing || isDestroyed) {
                    return
                }
                sDeviceListAdapter?.clearConnectingProduct(product.productNo)
                UmengAnalytics.trackEvent(
                    this@SearchDeviceListActivity,
                    "device_connect_result",
                    mapOf(
                        "result" to "fail",
                        "error_code" to "permission_denied"
                    )
                )
                if (doNotAskAgain) {
                    CustomToast.show(
                        this@SearchDeviceListActivity,
                        getString(R.string.please_grant_location_bluetooth_permissions_text),
                        1
                    )
                    XXPermissions.startPermissionActivity(this@SearchDeviceListActivity, permissions)
                } else {
                    CustomToast.show(
                        this@SearchDeviceListActivity,
                        getString(R.string.bluetooth_location_permission_acquisition_failed_text),
                        1
                    )
                }
            }
        })
    }

    /**
     * On API 31+ the list is BLUETOOTH_SCAN and BLUETOOTH_CONNECT; below that, BLUETOOTH,
     * BLUETOOTH_ADMIN and ACCESS_FINE_LOCATION. All permission checks and requests here use this
     * same list.
     */
    private fun getBlePermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Wires the back button, the vertical list with its spacing decoration, the tap and disconnect
     * handlers, and the two connection-state observers.
     */
    private fun initView() {
        binding.backBtn.setOnClickListener { finish() }
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        sDeviceListAdapter = SearchDeviceListAdapter(ArrayList())
        binding.deviceRecycleView.layoutManager = mLayoutManager
        binding.deviceRecycleView.adapter = sDeviceListAdapter
        binding.deviceRecycleView.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this, 10f),
                DensityUtil.dip2px(this, 0f)
            )
        )
        sDeviceListAdapter?.setOnItemClick(object : SearchDeviceListAdapter.OnItemClick {
            // A null product is ignored; otherwise the tap is recorded with its source and role
            // before connecting.
            override fun handleItemClick(pos: Int, productBean: Product?) {
                if (productBean != null) {
                    UmengAnalytics.trackEvent(
                        this@SearchDeviceListActivity,
                        "device_connect_click",
                        mapOf(
                            "source" to "device_list",
                            "device_role" to connectRole
                        )
                    )
                    connectDevice(productBean)
                }
            }

            // Works out whether the tapped device is the live primary or the live secondary by
            // comparing its productNo with the connection manager's current products and their
            // connected flags.
            override fun handleDisConnect(pos: Int, productBean: Product?) {
                val primaryProductNo = BLEConnectV2.getInstance().primaryProduct?.productNo
                val secondaryProductNo = BLEConnectV2.getInstance().secondaryProduct?.productNo
                val isPrimaryConnected = productBean?.productNo == primaryProductNo &&
                    BLEConnectV2.getInstance().isConnected
                val isSecondaryConnected = productBean?.productNo == secondaryProductNo &&
                    BLEConnectV2.getInstance().isSecondaryConnected
                // A device connected only in the other role cannot be disconnected from this page.
                // For example, on the secondary page, tapping the connected primary device returns
                // without showing a sheet.
                if (connectRole == ROLE_SECONDARY && isPrimaryConnected && !isSecondaryConnected) {
                    return
                }
                if (connectRole == ROLE_PRIMARY && isSecondaryConnected && !isPrimaryConnected) {
                    return
                }
                // Secondary page with the secondary device connected: after confirmation, it
                // disconnects the secondary, resets the label on success and reloads the list
                // either way.
                if (connectRole == ROLE_SECONDARY && isSecondaryConnected) {
                    BottomSheetUtils.showBottomSheet(
                        this@SearchDeviceListActivity,
                        getString(R.string.localized_disconnect_title),
                        getString(R.string.localized_disconnect_confirm),
                        object : BottomSheetUtils.OnButtonClickListener {
                            override fun onAgreeClick() {
                                BLEConnectV2.getInstance().pauseAndDisconnectSecondary { success ->
                                    if (success) {
                                        binding.selectDeviceTv.setText(R.string.secondary_control_select_device)
                                    }
                                    loadProduct()
                                }
                            }

                            override fun onCancelClick() {}
                        })
                    return
                }
                // In all remaining cases a confirmation sheet disconnects the primary, resets the
                // label on success and reloads the list either way.
                BottomSheetUtils.showBottomSheet(
                    this@SearchDeviceListActivity,
                    getString(R.string.localized_disconnect_title),
                    getString(R.string.localized_disconnect_confirm),
                    object : BottomSheetUtils.OnButtonClickListener {
                        override fun onAgreeClick() {
                            BLEConnectV2.getInstance().pauseAndDisconnectPrimary { success ->
                                if (success) {
                                    binding.selectDeviceTv.setText(R.string.localized_choose_control_device)
                                }
                                loadProduct()
                            }
                        }

                        override fun onCancelClick() {}
                    })
            }
        })


        // 主控连接状态变化时刷新列表和状态文案。
        GlobalBleStatusManager.getInstance().connectionStateLiveData
            .observe(this) { connectionState ->
                loadProduct()
                // The list is refreshed for both roles, but the rest of the primary handling only
                // runs on a primary page.
                if(connectRole ==ROLE_SECONDARY) return@observe
                if (connectionState.currentProduct != null) {
                    if (connectionState.isConnected) {
                        val currentProduct = connectionState.currentProduct!!
                        // Requiring a positive id keeps states from other pages, or from an
                        // attempt that never got an id, from being treated as this page's request.
                        val isCurrentRequest = pendingPrimaryRequestId > 0 &&
                            pendingPrimaryRequestId == connectionState.requestId
                        val isCurrentProduct = pendingPrimaryProductNo == currentProduct.productNo
                        // A matching id clears the pending pair even when the connected product
                        // differs, so the page stops waiting either way.
                        if (isCurrentRequest) {
                            sDeviceListAdapter?.clearConnectingProduct(pendingPrimaryProductNo)
                            pendingPrimaryProductNo = null
                            pendingPrimaryRequestId = 0
                        }
                        binding.selectDeviceTv.text = getString(
                            R.string.localized_connected_device_format,
                            currentProduct.productName
                        )
                        // Any connected primary state is recorded in DeviceManager, whether or not
                        // this page started it.
                        DeviceManager.getInstance(this@SearchDeviceListActivity).updateDeviceConnection(
                            currentProduct.productNo
                        )
                        // Example: pending id 7 for product A and a state with id 7 for A posts A
                        // on the default EventBus, shows a toast, sets RESULT_OK and finishes. Id
                        // 7 for B only updates the label, and the page stays open.
                        if (isCurrentRequest && isCurrentProduct) {
                            EventBus.getDefault()
                                .post(currentProduct)
                            CustomToast.show(
                                this@SearchDeviceListActivity,
                                getString(R.string.ble_connected_success)
                            )
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else{
                        binding.selectDeviceTv.text = connectionState.connectMsg
                        // FAILED or IDLE ends the attempt. The pending pair is cleared when the
                        // ids match, DeviceManager marks the device disconnected, and the list
                        // reloads.
                        if (isTerminal(connectionState.connectionPhase)) {
                            if (pendingPrimaryRequestId == connectionState.requestId) {
                                sDeviceListAdapter?.clearConnectingProduct(pendingPrimaryProductNo)
                                pendingPrimaryProductNo = null
                                pendingPrimaryRequestId = 0
                            }
                            DeviceManager.getInstance(this@SearchDeviceListActivity)
                                .disDeviceConnect()
                            loadProduct()
                        }
                    }
                }
            }

        // 副控状态来自独立的 secondaryConnectionStateLiveData 通道。
        GlobalBleStatusManager.getInstance().secondaryConnectionStateLiveData
            .observe(this) { secondaryState ->
                loadProduct()
                // Secondary states are handled only on a secondary page, after the shared list
                // reload.
                if(connectRole !=ROLE_SECONDARY) return@observe
                // Falls back to the connection manager's secondary product when the state carries
                // none.
                val secondaryProduct = secondaryState.currentProduct
                    ?: BLEConnectV2.getInstance().secondaryProduct
                if (secondaryState.isConnected) {
                    secondaryProduct?.let {
                        binding.selectDeviceTv.text = getString(
                            R.string.secondary_control_connected_device,
                            it.productName
                        )
                    }
                    // Only this page's positive pending id counts. A matching product completes
                    // the connection; a different product just drops the pending request.
                    if (pendingSecondaryRequestId > 0 &&
                        pendingSecondaryRequestId == secondaryState.requestId
                    ) {
                        if (pendingSecondaryProductNo == secondaryProduct?.productNo) {
                            completeSecondaryConnection(secondaryProduct)
                        } else {
                            clearPendingSecondaryConnection()
                        }
                    }
                } else {
                    // A null message clears the label rather than showing a stale one.
                    binding.selectDeviceTv.text = secondaryState.connectMsg ?: ""
                    // Only a terminal state for this page's own request ends the pending attempt.
                    if (isTerminal(secondaryState.connectionPhase) &&
                        pendingSecondaryRequestId == secondaryState.requestId
                    ) {
                        // A failure is recorded only for a real request that ended in FAILED; IDLE
                        // clears the pending state silently.
                        if (pendingSecondaryRequestId > 0 &&
                            secondaryState.connectionPhase == GlobalBleStatusManager.ConnectionPhase.FAILED
                        ) {
                            UmengAnalytics.trackEvent(
                                this@SearchDeviceListActivity,
                                "device_connect_result",
                                mapOf(
                                    "device_role" to ROLE_SECONDARY,
                                    "result" to "fail"
                                )
                            )
                        }
                        clearPendingSecondaryConnection()
                    }
                }
            }
    }

    /**
     * 加载设备列表数据的方法。
     *
     * 该方法首先从 DeviceManager 中获取设备数据，然后尝试从连接状态 LiveData 中获取当前连接的产品信息，
     * 最后将处理好的数据设置到设备列表适配器中，以显示设备列表。
     */
    internal fun loadProduct() {
        // Builds the list from DeviceManager's saved devices, then marks which one is connected in
        // the current role.
        val devices = DeviceManager.getInstance(this).devices
        // 获取主控连接的状态
        val product =(GlobalBleStatusManager.getInstance()
            .connectionStateLiveData.value as GlobalBleStatusManager.ConnectionState?).takeIf {
                // The primary device counts only when the LiveData's latest value has a product
                // and reports connected; a null value leaves nothing marked.
                it?.currentProduct!=null&&it?.isConnected == true
            }
        // 获取副控连接状态
        val secondaryProduct = BLEConnectV2.getInstance().secondaryProduct?.takeIf {
            // The secondary device counts only while the connection manager reports it connected.
            BLEConnectV2.getInstance().isSecondaryConnected }

        // 验证 sDeviceListAdapter 是否已初始化
        sDeviceListAdapter!!

        // 准备要展示的设备情况列表
        val data = devices.map { device ->
            device.copy(isConnected = if(connectRole == ROLE_SECONDARY) {
                // 副控视图下，只标记已连接的副设备
                device.productNo == secondaryProduct?.productNo
            }else{
                // 主控视图下，只标记已连接的主设备
                device.productNo == product?.currentProduct?.productNo
            }
            )
        }
        // Each device is copied with isConnected set for this page's role only. For example, on a
        // secondary page the connected primary device shows as not connected.
        sDeviceListAdapter?.setDeviceList(data)
        // 更新设备数量文案
        binding.searchDeviceCountTv.text= getString(R.string.search_device_count_text,DeviceManager.getInstance(this).devices.size)
    }

    /**
     * 检测进入设备连接页时的蓝牙总开关，关闭时不允许继续尝试连接。
     */
    @SuppressLint("MissingPermission")
    private fun isBluetoothDisabled(): Boolean {
        // Without permissions the switch is reported as not disabled, so no settings prompt
        // appears before the permission flow.
        if (!XXPermissions.isGranted(this, getBlePermissions())) {
            return false
        }
        // A missing BluetoothManager or adapter also counts as not disabled.
        val bluetoothAdapter = getSystemService(BluetoothManager::class.java)?.adapter ?: return false
        // Any exception while reading the switch falls back to false.
        return runCatching { !bluetoothAdapter.isEnabled }.getOrDefault(false)
    }

    /**
     * FAILED and IDLE end an attempt; every other phase, and null, means it is still in progress.
     */
    private fun isTerminal(phase: GlobalBleStatusManager.ConnectionPhase?): Boolean {
        return phase == GlobalBleStatusManager.ConnectionPhase.FAILED ||
            phase == GlobalBleStatusManager.ConnectionPhase.IDLE
    }

    /**
     * Returns true when the Bluetooth-off sheet was shown, telling the caller not to start a
     * connection.
     */
    private fun showBluetoothSettingsPromptIfNeeded(): Boolean {
        if (!isBluetoothDisabled()) {
            return false
        }
        BottomSheetUtils.showBottomSheet(
            this,
            getString(R.string.localized_ble_closed),
            getString(R.string.bluetooth_disabled_settings_prompt),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onAgreeClick() {
                    openBluetoothSettings()
                }

                override fun onCancelClick() {}
            })
        return true
    }

    /**
     * Tries the Bluetooth settings screen first, falls back to the general settings screen, and
     * only logs if both fail to start.
     */
    private fun openBluetoothSettings() {
        val opened = runCatching {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
        if (!opened) {
            runCatching {
                startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.onFailure {
                Log.e("SearchDeviceList", "打开蓝牙设置失败", it)
            }
        }
    }

    /**
     * Re-checks the switch each time the page returns to the foreground, for example after coming
     * back from settings with Bluetooth still off.
     */
    public override fun onResume() {
        super.onResume()
        showBluetoothSettingsPromptIfNeeded()
    }

    /**
     * 连接设备的方法。
     *
     * 该方法负责处理设备连接前的权限请求。
     *
     * @param productBean Product 设备产品信息，包含设备的连接信息和配置。
     */
    private fun connectDevice(productBean: Product) {
        // 每次选择递增代数，过期的权限回调将被忽略
        selectionGeneration++
        permission(productBean, selectionGeneration)

    }

    /**
     * Starts the connection for the page's role and records the pending request id and product
     * number that the observers match against.
     */
    internal fun buildBleConnect(productBean: Product) {
        if (connectRole == ROLE_SECONDARY) {
            pendingSecondaryProductNo = productBean.productNo
            Log.i(
                "SecondaryConnectPage",
                "user requested secondary productNo=${productBean.productNo}"
            )
            UmengAnalytics.trackEvent(
                this,
                "secondary_control_action",
                mapOf(
                    "source" to "device_list",
                    "action" to "connect"
                )
            )
            // 副控请求返回 requestId，<= 0 视为失败。
            pendingSecondaryRequestId = BLEConnectV2.getInstance().connectSecondary(productBean)
            // A non-positive id means the request was not started; it is recorded as a failure and
            // the pending state is cleared at once.
            if (pendingSecondaryRequestId <= 0) {
                UmengAnalytics.trackEvent(
                    this,
                    "device_connect_result",
                    mapOf(
                        "device_role" to ROLE_SECONDARY,
                        "result" to "fail"
                    )
                )
                clearPendingSecondaryConnection()
            }
            return
        }
        // Set before connectPrimary so the product is known when a state arrives for the returned
        // id.
        pendingPrimaryProductNo = productBean.productNo
        // 记录当前主控 requestId，<= 0 视为失败。
        pendingPrimaryRequestId = BLEConnectV2.getInstance()
            .connectPrimary(this, productBean)
        // On failure the id keeps its non-positive value, which the observer's > 0 check treats as
        // no request. The row's connecting state is cleared and the list reloaded.
        if (pendingPrimaryRequestId <= 0) {
            sDeviceListAdapter?.clearConnectingProduct(pendingPrimaryProductNo)
            pendingPrimaryProductNo = null
            loadProduct()
        }
    }

    /**
     * Resets the secondary pending pair, clears that row's connecting state and reloads the list;
     * used for failed, terminal and mismatched requests.
     */
    private fun clearPendingSecondaryConnection() {
        // 清理本页发起过的副控请求。
        pendingSecondaryRequestId = 0
        sDeviceListAdapter?.clearConnectingProduct(pendingSecondaryProductNo)
        pendingSecondaryProductNo = null
        loadProduct()
    }

    /**
     * Returns early when nothing is pending, so repeated connected states cannot report success or
     * finish twice.
     */
    private fun completeSecondaryConnection(product: Product?) {
        if (pendingSecondaryRequestId <= 0) {
            return
        }
        UmengAnalytics.trackEvent(
            this,
            "device_connect_result",
            mapOf(
                "device_role" to ROLE_SECONDARY,
                "result" to "success"
            )
        )
        // Zeroed before the UI work, so later states no longer match this request.
        pendingSecondaryRequestId = 0
        product?.let {
            binding.selectDeviceTv.text = getString(
                R.string.secondary_control_connected_device,
                it.productName
            )
        }
        sDeviceListAdapter?.clearConnectingProduct(pendingSecondaryProductNo)
        pendingSecondaryProductNo = null
        CustomToast.show(
            this,
            getString(R.string.secondary_control_connected_success)
        )
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 处理活动结果的回调方法。
     *
     * 当活动退出并返回结果时，该方法会被调用，用于根据不同的请求码处理相应的逻辑。
     *
     * @param requestCode int, 请求码，用于区分不同的返回动作。
     * @param resultCode int, 结果码，表示活动的结束状态。
     * @param data Intent, 包含活动返回的数据。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for request code 1025: it dismisses the explanatory toast and re-checks the
        // same permission list to choose which message to show.
        if (requestCode == 1025) {
            longDurationToast.dismiss()
            val permissions = getBlePermissions()
            val granted = XXPermissions.isGranted(this@SearchDeviceListActivity, permissions)
            if (granted) {
                CustomToast.show(this@SearchDeviceListActivity,getString(R.string.location_bluetooth_permissions_open_text),1)
            } else {
                CustomToast.show(this@SearchDeviceListActivity,getString(R.string.please_location_bluetooth_authorization_text),1)
            }
        }
    }
}
