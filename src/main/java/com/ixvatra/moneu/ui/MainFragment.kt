package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.FragmentMainBinding
import com.ixvatra.moneu.event.MessageStatus
import com.ixvatra.moneu.event.MinorModeChangedEvent
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页底部导航：首页、AI 广场、消息、我的 四个 Tab。
 *
 * The four tab fragments live in flTabContainer, added once and then shown or hidden, so each
 * keeps its state and gets onSupportVisible/onSupportInvisible when it comes and goes. The unread
 * badge on the messages tab follows MessageStatus; MinorModeChangedEvent reloads the AI plaza.
 */
class MainFragment : SupportFragment() {
    private var _binding: FragmentMainBinding? = null
    private val binding get() = _binding!!
    private var selectedTab = TAB_HOME

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedTab = savedInstanceState?.getInt(KEY_SELECTED_TAB, TAB_HOME) ?: TAB_HOME
        // After a restore the framework has put the tab fragments back already.
        if (childFragmentManager.findFragmentByTag(tagOf(TAB_HOME)) == null) {
            val transaction = childFragmentManager.beginTransaction()
            for (tab in TAB_HOME..TAB_MY) {
                val fragment = createTab(tab)
                transaction.add(R.id.fl_tab_container, fragment, tagOf(tab))
                if (tab != selectedTab) transaction.hide(fragment)
            }
            transaction.commitNow()
        }
        binding.blurView.setupWith(binding.target).setBlurAutoUpdate(true).setBlurRadius(18f)
        binding.homeTabBtn.setOnClickListener { switchTab(TAB_HOME) }
        binding.loveTabBtn.setOnClickListener { switchTab(TAB_LOVE) }
        binding.msgTabBtn.setOnClickListener { switchTab(TAB_MSG) }
        binding.myTabBtn.setOnClickListener { switchTab(TAB_MY) }
        showTab(selectedTab)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun createTab(tab: Int): Fragment = when (tab) {
        TAB_HOME -> HomeDeviceFragment.newInstance()
        TAB_LOVE -> AiFragment.newInstance()
        TAB_MSG -> AiMsgAndImFragment.newInstance()
        else -> MyFragment.newInstance()
    }

    private fun tabFragment(tab: Int): Fragment? = childFragmentManager.findFragmentByTag(tagOf(tab))

    private fun switchTab(tab: Int) {
        if (tab == selectedTab) return
        selectedTab = tab
        showTab(tab)
    }

    private fun showTab(tab: Int) {
        val transaction = childFragmentManager.beginTransaction()
        for (other in TAB_HOME..TAB_MY) {
            val fragment = tabFragment(other) ?: continue
            if (other == tab) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNowAllowingStateLoss()
        // The messages tab pages its own children; it is told when it becomes the top level.
        (tabFragment(TAB_MSG) as? AiMsgAndImFragment)?.setTopLevelActive(tab == TAB_MSG)
        renderTabs(tab)
    }

    private fun renderTabs(tab: Int) {
        val selectedColor = requireContext().getColor(R.color.home_tab_text_do_color)
        val normalColor = requireContext().getColor(R.color.app_text_03)
        binding.homeIcon.setImageResource(if (tab == TAB_HOME) R.mipmap.icon_app_home else R.mipmap.icon_app_un_home)
        binding.loveIcon.setImageResource(if (tab == TAB_LOVE) R.mipmap.icon_tab_ai_click else R.mipmap.icon_tab_ai)
        binding.msgIcon.setImageResource(if (tab == TAB_MSG) R.mipmap.icon_tab_message_click else R.mipmap.icon_tab_message)
        binding.myIcon.setImageResource(if (tab == TAB_MY) R.mipmap.icon_tab_my_click else R.mipmap.icon_tab_my)
        binding.homeTxt.setTextColor(if (tab == TAB_HOME) selectedColor else normalColor)
        binding.loveTxt.setTextColor(if (tab == TAB_LOVE) selectedColor else normalColor)
        binding.msgTxt.setTextColor(if (tab == TAB_MSG) selectedColor else normalColor)
        binding.myTxt.setTextColor(if (tab == TAB_MY) selectedColor else normalColor)
        binding.homeTabBtn.isSelected = tab == TAB_HOME
        binding.loveTabBtn.isSelected = tab == TAB_LOVE
        binding.msgTabBtn.isSelected = tab == TAB_MSG
        binding.myTabBtn.isSelected = tab == TAB_MY
    }

    /**
     * The unread count MainActivity posts; more than 99 shows as 99+.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageStatus(event: MessageStatus) {
        val badge = _binding?.unreadMsgTv ?: return
        if (event.unreadCount > 0) {
            badge.text = if (event.unreadCount > 99) "99+" else event.unreadCount.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMinorModeChanged(event: MinorModeChangedEvent) {
        (tabFragment(TAB_LOVE) as? AiFragment)?.refreshData(event.isMinorModeEnabled)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED_TAB, selectedTab)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TAB_HOME = 0
        private const val TAB_LOVE = 1
        private const val TAB_MSG = 2
        private const val TAB_MY = 3
        private const val KEY_SELECTED_TAB = "selected_tab"

        private fun tagOf(tab: Int) = "main_tab_$tab"

        @JvmStatic
        fun newInstance() = MainFragment()

        @JvmStatic
        fun dismissDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }
    }
}
