package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.databinding.ActivityCustomScanBinding
import com.ixvatra.moneu.utils.CustomToast
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DefaultDecoderFactory

class CustomScanActivity : BaseActivity() {

    private lateinit var binding: ActivityCustomScanBinding
    private var captureManager: CaptureManager? = null
    /**
     * True while a decoded result is being handled; barcodeResult ignores further results until
     * the 2000 ms delay or onResume resets it.
     */
    private var isProcessing = false
    private var beepManager: BeepManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCustomScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The ?. skips this when the scanner layout has no status view.
        binding.barcodeScanner.statusView?.visibility = android.view.View.GONE

        beepManager = BeepManager(this)
        captureManager = CaptureManager(this, binding.barcodeScanner)

        // applyScanOptions runs after this call, so any decoder factory it sets is the one left in
        // effect.
        captureManager?.initializeFromIntent(intent, savedInstanceState)

        applyScanOptions()
        setupScanResultListener()

        binding.backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     *  根据 intent 中传递的扫描参数配置扫描格式和方向
     */
    private fun applyScanOptions() {
        binding.barcodeScanner.apply {

            // A missing extra leaves the decoder as it was. The string must exactly match a
            // BarcodeFormat constant name such as "QR_CODE", or valueOf throws and the catch below
            // keeps the current decoder; only that single format is decoded.
            intent.getStringExtra("SCAN_FORMATS")?.let { formatName ->
                try {
                    // 将 String 转回条码格式枚举
                    val format = BarcodeFormat.valueOf(formatName)

                    // 创建解码器工厂并应用
                    barcodeView.decoderFactory = DefaultDecoderFactory(listOf(format))
                } catch (e: Exception) {
                    // 格式转换失败时打印异常并维持默认解码器
                    e.printStackTrace()
                }
            }
            // The default is true, so the screen locks to portrait unless the caller passes false;
            // false leaves requestedOrientation unchanged.
            val isOrientationLocked = intent.getBooleanExtra("ORIENTATION_LOCKED", true)
            if (isOrientationLocked) {
                // 锁定为竖屏
                requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    private fun setupScanResultListener() {
        val barcodeScanner = binding.barcodeScanner
        val callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                // decodeContinuous keeps delivering frames, so results arriving while one is
                // handled are dropped here.
                if (isProcessing || result == null) return
                // A result with null text is ignored without setting the flag, so scanning
                // continues.
                result.text?.let { scannedContent ->
                    isProcessing = true

                    val isValid = isValidScanContent(scannedContent)
                    if (isValid) {
                        beepManager?.playBeepSoundAndVibrate()
                        val resultIntent = Intent().apply {
                            putExtra("SCAN_RESULT", scannedContent)
                        }
                        // The result is set before finish() so the calling activity receives
                        // SCAN_RESULT.
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        beepManager?.playBeepSoundAndVibrate()
                        CustomToast.show(
                            this@CustomScanActivity,
                            getString(AppResources.string.localized_scan_not_supported)
                        )
                        // Re-enables handling after 2000 ms, so an invalid code held in view is
                        // reported at most once per two seconds instead of on every frame.
                        binding.barcodeScanner.postDelayed({ isProcessing = false }, 2000)
                    }
                }
            }
            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        }
        // 注册扫描结果回调
        barcodeScanner.decodeContinuous(callback)
    }

    private fun isValidScanContent(content: String): Boolean {
        return try {
            val uri = Uri.parse(content)
            if (uri.scheme == "moneu" && uri.host == "openapp") {
                val code = uri.getQueryParameter("serialNum")
                !code.isNullOrEmpty()
            } else false
        } catch (e: Exception) {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        captureManager?.onResume()
        // Clears the flag so results are accepted again when the activity comes back to the
        // foreground.
        isProcessing = false
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the key first; only keys it does not handle fall through to the
        // default handling.
        return binding.barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
