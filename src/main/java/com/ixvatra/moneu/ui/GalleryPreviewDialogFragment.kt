/*
 * Shows a full-screen, transparent dialog over a blurred snapshot of the host activity, with a
 * gallery-style Banner of BenefitDescX pages and a row of custom dot views that track the selected
 * page. newInstance stores the list and the start position in the arguments bundle, and the lazy
 * dataList and initialPosition read them on first use. onViewCreated blurs the activity's decor
 * view into the background, makes a tap on the root dismiss the dialog, and builds one dot per
 * item. It then posts the Banner setup 50 ms later, and that setup posts again to apply the
 * gallery effect, jump to the start page and highlight its dot.
 */
package com.ixvatra.moneu.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MemberInterestsPreviewAdapter
import com.ixvatra.moneu.data.BenefitDescX
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import java.util.ArrayList

class GalleryPreviewDialogFragment : DialogFragment() {

    private lateinit var banner: Banner<BenefitDescX, MemberInterestsPreviewAdapter>
    private var indicator: RectangleIndicator? = null
    private lateinit var linearLayout: LinearLayout

    // 使用lazy初始化，确保Fragment创建后再获取参数
    private val dataList by lazy {
        // A missing bundle, a missing key or a value that is not a List all fall back to an empty
        // list, which leaves the banner and the dot row empty.
        val serializable = arguments?.getSerializable(ARG_DATA_LIST)
        @Suppress("UNCHECKED_CAST")
        serializable as? List<BenefitDescX> ?: emptyList()
    }

    private val initialPosition by lazy {
        // Falls back to 0 when the arguments or the key are absent.
        arguments?.getInt(ARG_INITIAL_POSITION, 0) ?: 0
    }

    // RenderScript高斯模糊方法
    private fun createBlurBitmap(view: View, radius: Float): Bitmap {
        // Snapshots the view at its current pixel size, and the blur is later copied back into
        // this same bitmap, so the returned bitmap holds the blurred image.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        val rs = RenderScript.create(requireContext())
        val input = Allocation.createFromBitmap(rs, bitmap)
        val output = Allocation.createTyped(rs, input.type)
        // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmap.
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        script.setRadius(radius)
        script.setInput(input)
        script.forEach(output)
        output.copyTo(bitmap)

        // Each call creates its own RenderScript context and destroys it after copying the result
        // out.
        rs.destroy()
        return bitmap
    }

    private fun initCustomIndicators(count: Int) {
        // Clearing first keeps repeated calls from stacking rows, and each dot's child index
        // equals its data position, which updateIndicators relies on.
        linearLayout.removeAllViews()
        for (i in 0 until count) {
            val indicator = View(context)
            val shape = R.drawable.device_status_bg
            indicator.setBackgroundResource(shape)
            // These sizes are raw pixels, not dp; each dot starts at 12x12 with 8px side margins
            // until updateIndicators resizes it.
            val layoutParams = LinearLayout.LayoutParams(12, 12)
            layoutParams.setMargins(8, 0, 8, 0)
            indicator.layoutParams = layoutParams
            linearLayout.addView(indicator)
        }
    }

    private fun initViews(view: View) {
        banner = view.findViewById(R.id.posterBanner)
        linearLayout = view.findViewById(R.id.indicatorContainer)
        initCustomIndicators(dataList.size)
    }

    private fun setupRecyclerView() {
        // 创建适配器
        val adapter = MemberInterestsPreviewAdapter(dataList)

        // 配置Banner
        banner.setAdapter(adapter)
            .setIndicator(CircleIndicator(requireContext()), false)
            .addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The page position is passed straight to the dots and used as a 0-based child
                // index.
                updateIndicators(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 在Banner设置完成后延迟执行初始化操作
        banner.post {
            banner.setBannerGalleryEffect(20, 16)
            // The banner is moved to initialPosition plus 1 while the dot update uses the
            // unshifted value; with initialPosition 2, the banner goes to item 3 and the dot at
            // index 2 is highlighted.
            banner.setCurrentItem(initialPosition+1, false)
            // 初始化指示器状态
            updateIndicators(initialPosition)
        }
    }

    private fun updateIndicators(position: Int) {
        // 更新自定义指示器
        for (i in 0 until linearLayout.childCount) {
            val indicatorView = linearLayout.getChildAt(i)
            // The selected dot becomes a 24x12 pill with device_status_bg, and all the others
            // shrink to 10x10 with indicator_normal_color.
            if (i == position) {
                // 当前位置，高亮显示
                val params = indicatorView.layoutParams as LinearLayout.LayoutParams
                params.width = 24
                params.height = 12
                indicatorView.layoutParams = params
                indicatorView.setBackgroundResource(R.drawable.device_status_bg)
            } else {
                // 其他位置，普通显示
                val params = indicatorView.layoutParams as LinearLayout.LayoutParams
                params.width = 10
                params.height = 10
                indicatorView.layoutParams = params
                indicatorView.setBackgroundResource(R.drawable.indicator_normal_color)
            }
        }
    }

    /**
     * setStyle only takes effect when it is called before the dialog is created, which is why it
     * runs here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全屏Dialog样式
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)

        // 禁用Dialog的所有动画
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 禁用Dialog的所有动画
        dialog.window?.setWindowAnimations(0)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_preview_gallery, container, false)
    }

    /**
     * Window sizing is applied here because the dialog and its window exist by the time the
     * fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // 设置Dialog大小铺满屏幕，并设置透明背景
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, and
            // together with MATCH_PARENT and a dimAmount of 0 the blurred background fills the
            // screen with no extra dim layer.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.dimAmount = 0f
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //添加模糊背景
        val rootView = requireActivity().window.decorView.rootView
        // A radius of 25 is the largest value ScriptIntrinsicBlur accepts.
        val blurBitmap = createBlurBitmap(rootView, 25f)
        (view as ViewGroup).setBackgroundDrawable(BitmapDrawable(resources, blurBitmap))
        // Only taps that reach the root background dismiss the dialog; taps consumed by child
        // views such as the banner do not.
        view.setOnClickListener { dismiss() }

        initViews(view)
        // 延迟设置Banner
        view.postDelayed({
            setupRecyclerView()
        }, 50)
    }

    companion object {
        private const val ARG_DATA_LIST = "data_list"
        private const val ARG_INITIAL_POSITION = "initial_position"
        
        fun newInstance(
            dataList: List<BenefitDescX>,
            initialPosition: Int = 0
        ): GalleryPreviewDialogFragment {
            return GalleryPreviewDialogFragment().apply {
                val bundle = Bundle().apply {
                    // Copying into an ArrayList makes the stored value Serializable whatever List
                    // implementation the caller passed.
                    putSerializable(ARG_DATA_LIST, ArrayList(dataList))
                    putInt(ARG_INITIAL_POSITION, initialPosition)
                }
                arguments = bundle
            }
        }
    }
}
