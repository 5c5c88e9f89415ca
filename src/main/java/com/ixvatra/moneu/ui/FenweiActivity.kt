/*
 * Shows a full-screen colored background whose vertical drags change the window brightness. The
 * starting brightness is saved in onCreate and written back when the back button closes the
 * screen. The activity is added to the shared ActivityManager on create and removed on destroy.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.ActivityFenweiBinding
import com.ixvatra.moneu.utils.ActivityManager

class FenweiActivity : BaseActivity() {

    private var initialBrightness: Float = 0f
    private lateinit var binding: ActivityFenweiBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFenweiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialBrightness = window.attributes.screenBrightness

        ActivityManager.getInstance(this).addActivity(this)

        // The extra carries a color resource id, not a color value; without it the white resource
        // is used.
        val bgColor = intent.getIntExtra("bgColor", R.color.white)
        binding.fenweiBg.setBackgroundColor(resources.getColor(bgColor))

        binding.backBtn.setOnClickListener(::onBackClick)

        // 设置触摸事件监听器
        binding.fenweiBg.setOnTouchListener(object : View.OnTouchListener {
            private var startY: Float = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Returning true for down is what makes the view keep getting the move events
                    // of the gesture.
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.y
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val currentY = event.y
                        val deltaY = currentY - startY
                        // Direction is measured from the down point, not the last move: from y
                        // 400, a move to 350 gives -50 and full brightness, while 400 or more
                        // gives half.
                        if (deltaY < 0) {
                            // 向上滑动，亮度最大
                            val layoutParams = window.attributes
                            layoutParams.screenBrightness = 1.0f
                            window.attributes = layoutParams
                        } else {
                            // 向下滑动，亮度50%
                            val layoutParams = window.attributes
                            layoutParams.screenBrightness = 0.5f
                            window.attributes = layoutParams
                        }
                        return true
                    }
                }
                // Up, cancel and other actions are not consumed.
                return false
            }
        })
    }

    private fun onBackClick(view: View) {
        // Writing the saved value back through window.attributes undoes the drag changes before
        // the screen closes.
        val layoutParams = window.attributes
        layoutParams.screenBrightness = initialBrightness
        window.attributes = layoutParams
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 关闭当前Activity时，调用removeActivity移除自身
        ActivityManager.getInstance(this).removeActivity(this)
    }

}
