/*
 * Hosts a two-tab ViewPager2 with MsgFragment on page 0 and IMFragment on page 1, and
 * TabLayoutMediator supplies the tab titles. The selected page is kept in selectedPage and saved
 * across recreation. Together with isParentVisible, which the parent sets through
 * setTopLevelActive, it decides whether IMFragment is told it is the active page. Child references
 * come from the adapter, or from childFragmentManager when the adapter did not create them.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.FragmentImMsgBinding
import me.yokeyword.fragmentation.SupportFragment

/**
 * 消息与私信的主容器 Fragment，负责标签页切换和子 Fragment 管理
 */
class AiMsgAndImFragment : SupportFragment() {

    // ViewBinding 实例，用于绑定布局中的控件
    private var _binding: FragmentImMsgBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewPager: ViewPager2
    private var tabLayoutMediator: TabLayoutMediator? = null
    private lateinit var fragmentAdapter: FragmentAdapter
    private var selectedPage = 0
    /**
     * Set by setTopLevelActive and reset in onDestroyView; IMFragment is marked active only while
     * this is true and page 1 is selected.
     */
    private var isParentVisible = false
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedPage = position
            updateActivePage()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentImMsgBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        // IMFragment is deactivated before the adapter and binding are released. If the pager
        // restored that fragment itself, the adapter field is null, so the lookup falls back to
        // childFragmentManager.
        isParentVisible = false
        (fragmentAdapter.imFragment ?: childFragmentManager.fragments.filterIsInstance<IMFragment>().firstOrNull())
            ?.setPageActive(false)
        viewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_SELECTED_PAGE, selectedPage)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = binding.viewPager
        fragmentAdapter = FragmentAdapter(this).also { adapter ->
            viewPager.adapter = adapter
        }
        // A saved page overrides the field. On first creation savedInstanceState is null, so the
        // current value is kept.
        selectedPage = savedInstanceState?.getInt(STATE_SELECTED_PAGE, 0) ?: selectedPage
        viewPager.setCurrentItem(selectedPage, false)
        // The callback is registered after the restore, so it does not see that change.
        viewPager.registerOnPageChangeCallback(pageChangeCallback)

        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, viewPager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.chat_tab else R.string.remote_tab)
        }.also { it.attach() }
    }

    /**
     * 设置父级可见状态，并同步子页的活跃状态。
     */
    fun setTopLevelActive(isParentVisible: Boolean) {
        // This is computed before the field is overwritten, so a repeated call with the same value
        // triggers no refresh.
        val shouldRefreshList = this.isParentVisible != isParentVisible
        this.isParentVisible = isParentVisible

        // Before onViewCreated only the flag is stored. createFragment and updateActivePage read
        // it later.
        if (!::fragmentAdapter.isInitialized) return
        // MsgFragment refreshes only when visibility changes to visible while page 0 is selected.
        if (isParentVisible && shouldRefreshList && selectedPage == 0) {
            (fragmentAdapter.msgFragment ?: childFragmentManager.fragments.filterIsInstance<MsgFragment>().firstOrNull())
                ?.refreshFragmentData(false)
        }
        updateActivePage()
    }

    private fun updateActivePage() {
        if (!::fragmentAdapter.isInitialized) return
        (fragmentAdapter.imFragment ?: childFragmentManager.fragments.filterIsInstance<IMFragment>().firstOrNull())
            ?.setPageActive(isParentVisible && selectedPage == 1)
    }

    /**
     * 多个子 Fragment 的 ViewPager2 适配器
     */
    inner class FragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        var msgFragment: MsgFragment? = null
        var imFragment: IMFragment? = null

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            // 根据位置返回对应的 Fragment
            when (position) {
                0 -> {
                    return MsgFragment.newInstance().also { msgFragment = it }
                }
                1 -> {
                    return IMFragment.newInstance().also { fragment ->
                        imFragment = fragment
                        // The fragment takes the current state when it is created, because
                        // onPageSelected may have fired before it existed.
                        fragment.setPageActive(isParentVisible && selectedPage == 1)
                    }
                }
                else -> {
                    throw IllegalArgumentException("Invalid position: $position")
                }
            }
        }
    }

    companion object {
        private const val STATE_SELECTED_PAGE = "selected_message_page"

        /**
         * 创建 AiMsgAndImFragment 的新实例
         *
         * @return 新的 AiMsgAndImFragment 实例
         */
        @JvmStatic
        fun newInstance() = AiMsgAndImFragment()
    }
}
