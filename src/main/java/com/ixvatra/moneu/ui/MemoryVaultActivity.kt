/*
 * Shows one chat object's saved memory parts as a paged list, lets the user turn the memory
 * feature on or off, and supports adding, editing and batch-deleting entries. onCreate reads the
 * intent extras, wires the listeners and loads page 1; the list response's open flag then decides
 * whether the description panel or the list is shown. currentPage, isLastPage and isLoading
 * control paging, while isMemoryOpen and the adapter's selection mode decide which buttons are
 * visible. Adding and editing happen in MemoryEditActivity, and its result funCode tells this
 * screen to reload, patch or remove a row.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MemoryPartListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.MemoryPart
import com.ixvatra.moneu.data.MemoryParts
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.ReqAiChatRecord
import com.ixvatra.moneu.data.ReqDeleteMemoryParts
import com.ixvatra.moneu.databinding.ActivityMemoryVaultBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.ixvatra.moneu.view.MemoryAgentsSheet
import java.lang.reflect.Type

/**
 * The numbered list requests in this class all ask for ten items per page, and that size also
 * decides when the last page has been reached.
 */
class MemoryVaultActivity : BaseActivity() {
    private val binding by lazy { ActivityMemoryVaultBinding.inflate(layoutInflater) }
    /**
     * Highest page number loaded so far; it starts at 1, and scrolling asks for currentPage + 1.
     */
    private var currentPage = 1
    private var adapter: MemoryPartListAdapter? = null
    /**
     * Set when a page returns fewer than ten items or memory is closed; while true, scrolling
     * requests nothing.
     */
    private var isLastPage: Boolean = false
    /**
     * Keeps list requests from overlapping; it is cleared in both the success and failure
     * callbacks.
     */
    private var isLoading: Boolean = false
    /**
     * Copy of the server's open flag; exitSelectionMode and updateManageButton read it to decide
     * button visibility.
     */
    private var isMemoryOpen: Boolean = false
    /**
     * objId, chatType and version come from the intent and are sent with every request and passed
     * on to MemoryEditActivity.
     */
    private var objId: String = ""
    private var chatType: Int = 1
    private var version: Int = 0
    /**
     * Held so a second tap does not open another sheet, and so onDestroy can dismiss it.
     */
    private var agentsSheet: MemoryAgentsSheet? = null

    private val editMemoryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.i("ActivityLauncher", "editMessageLauncher: ${result.resultCode}")
            // Cancelled or failed edits leave the list as it is.
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }

            val intent = result.data
            val messageId = intent?.getStringExtra("id")
            val memoryText = intent?.getStringExtra("content")
            // funCode: 1 reloads the list, 2 updates an edited memory, 3 removes a deleted one
            val funCode = intent?.getIntExtra("funCode", 0)
            // Paging is reset before the reload so scrolling works again; if a list request is
            // already running, loadMemoryPartList drops this reload.
            if (funCode == 1) {
                isLastPage = false
                currentPage = 1
                loadMemoryPartList(1)
                return@registerForActivityResult
            }
            if (funCode == 2) {
                // The row is patched only when both the id and the text are present; otherwise
                // nothing changes.
                if (!messageId.isNullOrEmpty() && !memoryText.isNullOrEmpty()) {
                    adapter!!.updateMessageContent(messageId, memoryText)
                }
                return@registerForActivityResult
            }
            if (funCode == 3) {
                adapter!!.removeMessageContent(messageId)
                // When the last row is removed, only the list is hidden and the empty text stays
                // as it was.
                if (adapter?.msgs.isNullOrEmpty()) {
                    binding.memoryVaultList.visibility = View.GONE
                }
                // Hides the manage button once the list has no rows left.
                updateManageButton()
            }
        }

    private fun initIntent() {
        // A missing objectId becomes an empty string, chatType defaults to 1 and version defaults
        // to 0.
        objId = intent.getStringExtra("objectId") ?: ""
        chatType = intent.getIntExtra("chatType", 1)
        version = intent.getIntExtra("version", 0)
        Log.i("Memory_Vault", "objectId: $objId, chatType: $chatType, version: $version")
    }

    private fun initViewListener() {
        binding.backBtn.setOnClickListener(this@MemoryVaultActivity::onBackClick)
        binding.isOpenMemory.setOnClickListener {
            // openMemory is requested only when isChecked reads false at click time; a successful
            // response then sets the toggle checked.
            if (!binding.isOpenMemory.isChecked) {
                openMemory()
            }
        }
        binding.tvClose.setOnClickListener(this@MemoryVaultActivity::onCloseMemoryClick)
        binding.tvAddedMemory.setOnClickListener(this@MemoryVaultActivity::onAddMemoryClick)
        binding.openedMemoryAgentsBtn.setOnClickListener(this@MemoryVaultActivity::onAgentsClick)
        binding.manageMemoryBtn.setOnClickListener(this@MemoryVaultActivity::onSelectionModeClick)
        binding.selectAllMemoryBtn.setOnClickListener(this@MemoryVaultActivity::onSelectAllClick)
        binding.cancelSelectionBtn.setOnClickListener(this@MemoryVaultActivity::onCancelSelectionClick)
        binding.batchDeleteMemoryBtn.setOnClickListener(this@MemoryVaultActivity::onBatchDeleteClick)

        val items = ArrayList<MemoryPart?>()
        adapter = MemoryPartListAdapter(items)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        binding.memoryVaultList.layoutManager = linearLayoutManager
        binding.memoryVaultList.adapter = adapter
        adapter?.setOnSelectionChanged(this@MemoryVaultActivity::onSelectionChanged)

        binding.memoryVaultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger loading more.
                if (dy <= 0) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // Skips the check while a request is running or when no further page exists.
                if (isLoading || isLastPage) {
                    return
                }
                // Fires when the last item is on screen. For example, first visible 5 plus 6
                // visible children is 11, which reaches a total of 11, so the next page is loaded.
                // The >= 0 check excludes NO_POSITION (-1) on an empty list.
                if (visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
                    loadMemoryPartList(currentPage + 1, true)
                }
            }
        })

        adapter!!.setOnItemClick(object : MemoryPartListAdapter.OnItemClick {
            override fun handleItemClick(v: View?, memoryPart: MemoryPart?) {
                // Passes the same identifiers as onAddMemoryClick, plus the row's content and id.
                val intent = Intent(this@MemoryVaultActivity, MemoryEditActivity::class.java)
                intent.putExtra("objectId", objId)
                intent.putExtra("chatType", chatType)
                intent.putExtra("version", version)
                intent.putExtra("content", memoryPart!!.content)
                intent.putExtra("id", memoryPart.id)
                editMemoryLauncher.launch(intent)
            }

            override fun handleLongItemClick(v: View?, memoryPart: MemoryPart?) {
                // A long press enters selection mode with the pressed row already selected.
                enterSelectionMode(memoryPart?.id)
            }
        })
    }

    private fun confirmBatchDelete() {
        // The ids are captured before the sheet appears, so confirming deletes the ones selected
        // at that moment.
        val selectedIds = adapter?.getSelectedIds() ?: emptyList()
        if (selectedIds.isEmpty()) {
            CustomToast.show(this, getString(R.string.memory_select_at_least_one))
            return
        }
        BottomSheetUtils.showBottomSheet(
            this,
            getString(R.string.memory_batch_delete_title),
            getString(R.string.memory_batch_delete_confirm, selectedIds.size),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onCancelClick() {}
                override fun onAgreeClick() {
                    deleteMemories(selectedIds)
                }
            }
        )
    }

    /**
     * On success the screen leaves selection mode and reloads page 1 from the server instead of
     * removing rows locally. On failure selection mode is kept, so the user can try again.
     */
    private fun deleteMemories(ids: List<String>) {
        WaitDialog.show(this, getString(R.string.delete_memory_text))
        Req.post("/moneu/android/chat/deleteMemoryPart",
            ReqDeleteMemoryParts(ids),
            object : Response<BaseResult>(this@MemoryVaultActivity) {
                override fun success(t: BaseResult) {
                    WaitDialog.dismiss()
                    exitSelectionMode()
                    isLastPage = false
                    currentPage = 1
                    loadMemoryPartList(1)
                }

                override fun fail(msg: String) {
                    WaitDialog.dismiss()
                    CustomToast.show(this@MemoryVaultActivity, msg)
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {}.type
                }
            })
    }

    private fun enterSelectionMode(initialId: String? = null) {
        // Selection mode cannot start on an empty list.
        if (adapter?.msgs.isNullOrEmpty()) {
            return
        }
        
        // Dims and disables the agents button and swaps the normal buttons for the selection
        // actions; the title is changed later by updateSelectionUi.
        binding.openedMemoryAgentsBtn.isEnabled = false
        binding.openedMemoryAgentsBtn.alpha = 0.45f
        binding.manageMemoryBtn.visibility = View.GONE
        binding.btnLayout.visibility = View.GONE
        binding.selectionActionLayout.visibility = View.VISIBLE
        adapter?.isSelectionMode = true
        if (!initialId.isNullOrEmpty()) {
            adapter?.selectItem(initialId)
        }
    }

    /**
     * Restores the normal title; btnLayout comes back only when memory is open, and
     * updateManageButton re-enables the agents button.
     */
    private fun exitSelectionMode() {
        adapter?.isSelectionMode = false
        binding.title.setText(R.string.memory_vault_title_text)
        binding.selectionActionLayout.visibility = View.GONE
        binding.btnLayout.visibility = if (isMemoryOpen) View.VISIBLE else View.GONE
        updateManageButton()
    }

    /**
     * The first back press leaves selection mode; a back press outside it closes the screen.
     */
    private fun handleBackPressed() {
        if (adapter?.isSelectionMode == true) {
            exitSelectionMode()
            return
        }
        finish()
    }

    /**
     * page is the page to fetch. isLoadMore appends the results to the list, while a fresh load
     * replaces the list and resets currentPage to 1.
     */
    private fun loadMemoryPartList(page: Int, isLoadMore: Boolean = false) {
        if (isLoading) {
            return
        }

        // Set before posting so scroll events during the request are ignored.
        isLoading = true
        val paramsStr = ReqAiChatRecord(objId, chatType, version, PageInfo(currentPage = page, pageSize = 10))
        Req.post("/moneu/android/chat/listMemoryPart", paramsStr,
            object : Response<MemoryParts>(this@MemoryVaultActivity) {
                override fun success(t: MemoryParts) {
                    isLoading = false
                    Log.i("MemoryPartList", "success: ${t.data}")
                    if (t.data != null) {
                        val isOpen = t.data.open ?: false
                        val isSyncing = t.data.syncing ?: false
                        val memoryParts = t.data.memoryParts ?: emptyList()
                        
                        // When memory is closed, the description panel is shown, the list and
                        // empty text are hidden, and isLastPage is set true so scrolling fetches
                        // nothing.
                        if (!isOpen) {
                            isMemoryOpen = false
                            exitSelectionMode()
                            binding.descriptionLayout.visibility = View.VISIBLE
                            binding.btnLayout.visibility = View.GONE
                            binding.memoryVaultList.visibility = View.GONE
                            binding.emptyText.visibility = View.GONE
                            isLastPage = true
                            return
                        }
                        isMemoryOpen = true
                        binding.descriptionLayout.visibility = View.GONE
                        binding.btnLayout.visibility = View.VISIBLE
                        binding.isOpenMemory.isChecked = true
                        // Ten items means more may follow, while seven marks the last page. A
                        // final page of exactly ten causes one more request that returns none.
                        isLastPage = memoryParts.size < 10
                        
                        if (isLoadMore) {
                            if (memoryParts.isNotEmpty()) {
                                // currentPage moves forward only when rows arrive, so an empty
                                // extra page leaves it unchanged.
                                currentPage = page
                                // A new list is built from the current rows plus the new page and
                                // assigned back to the adapter.
                                val listItems = (adapter?.msgs ?: emptyList<MemoryPart>()).toMutableList()
                                listItems.addAll(memoryParts)
                                adapter?.msgs = listItems
                                binding.emptyText.visibility = View.GONE
                                binding.memoryVaultList.visibility = View.VISIBLE
                            }
                        } else {
                            currentPage = 1
                            if (memoryParts.isEmpty()) {
                                adapter!!.msgs = memoryParts.toMutableList()
                                binding.memoryVaultList.visibility = View.GONE
                                // An empty list shows the empty text only while the server reports
                                // syncing; otherwise neither the list nor the text is shown.
                                if (isSyncing) {
                                    binding.emptyText.visibility = View.VISIBLE
                                } else {
                                    binding.emptyText.visibility = View.GONE
                                }
                            } else {
                                adapter!!.msgs = memoryParts.toMutableList()
                                binding.emptyText.visibility = View.GONE
                                binding.memoryVaultList.visibility = View.VISIBLE
                            }
                        }
                        // If data is null, none of the above runs and only isLoading is cleared.
                        updateManageButton()
                    }
                }

                override fun fail(msg: String) {
                    // Clearing the flag lets a later scroll or reload try again; super.fail then
                    // handles the message.
                    isLoading = false
                    super.fail(msg)
                }

                override fun getType(): Type {
                    return object : TypeToken<MemoryParts>() {
                    }.type
                }
            })
    }

    /**
     * Sends default paging info. On success it shows the list area and reloads page 1; on failure
     * it shows a toast and leaves the views unchanged.
     */
    private fun openMemory() {
        val paramsStr = ReqAiChatRecord(objId, chatType, version, PageInfo())
        Req.post("/moneu/android/chat/openMemory", paramsStr,
            object : Response<BaseResult>(this@MemoryVaultActivity) {
                override fun success(t: BaseResult) {
                    isMemoryOpen = true
                    binding.descriptionLayout.visibility = View.GONE
                    binding.btnLayout.visibility = View.VISIBLE
                    binding.isOpenMemory.isChecked = true
                    isLastPage = false
                    currentPage = 1
                    loadMemoryPartList(1)
                }

                override fun fail(msg: String) {
                    CustomToast.show(this@MemoryVaultActivity, msg)
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {
                    }.type
                }
            })
    }

    /**
     * Failure is not overridden here, so the base Response handles it. isMemoryOpen is cleared
     * before exitSelectionMode so that updateManageButton hides the manage button. The adapter's
     * rows are not cleared.
     */
    fun closeMemory() {
        Req.post("/moneu/android/chat/closeMemory",
            ReqAiChatRecord(objId, chatType, version, PageInfo()),
            object : Response<BaseResult>(this@MemoryVaultActivity) {
                override fun success(t: BaseResult) {
                    isMemoryOpen = false
                    exitSelectionMode()
                    binding.descriptionLayout.visibility = View.VISIBLE
                    binding.btnLayout.visibility = View.GONE
                    binding.isOpenMemory.isChecked = false
                    binding.emptyText.visibility = View.GONE
                    binding.memoryVaultList.visibility = View.GONE
                    isLastPage = true
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {
                    }.type
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set as the content view before any view is touched.
        setContentView(binding.root)
        // Fills the rule description with text stored in shared preferences.
        binding.memoryRuleDesc.setText(SharedPreferencesUtil.getInstance().memoryRuleDesc)

        initIntent()
        // Listeners and the adapter have to exist before the first load, because the success path
        // writes adapter!!.msgs.
        initViewListener()
        // Back presses are routed through handleBackPressed so they can leave selection mode
        // first.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        loadMemoryPartList(1)
    }

    /**
     * The agents button is active everywhere except selection mode. The manage button appears only
     * when memory is open, selection mode is off and the list has rows.
     */
    private fun updateManageButton() {
        binding.openedMemoryAgentsBtn.isEnabled = adapter?.isSelectionMode != true
        binding.openedMemoryAgentsBtn.alpha = if (binding.openedMemoryAgentsBtn.isEnabled) 1f else 0.45f
        val shouldShow = isMemoryOpen && adapter?.isSelectionMode != true && !adapter?.msgs.isNullOrEmpty()
        binding.manageMemoryBtn.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun updateSelectionUi(selectedCount: Int, isAllSelected: Boolean) {
        // Updates are ignored outside selection mode. For example, with 3 selected the delete
        // button is enabled at full opacity; with 0 it is disabled at 0.45.
        if (adapter?.isSelectionMode == true) {
            binding.title.text = getString(R.string.memory_selected_count, selectedCount)
            binding.selectAllMemoryBtn.setText(
                if (isAllSelected) R.string.memory_deselect_all_text else R.string.memory_select_all_text
            )
            binding.batchDeleteMemoryBtn.text = getString(R.string.memory_batch_delete_text, selectedCount)
            binding.batchDeleteMemoryBtn.isEnabled = selectedCount > 0
            binding.batchDeleteMemoryBtn.alpha = if (selectedCount > 0) 1f else 0.45f
        }
    }

    override fun onDestroy() {
        // The sheet is dismissed so it does not outlive the activity window.
        agentsSheet?.dismiss()
        agentsSheet = null
        super.onDestroy()
    }

    private fun onBackClick(view: View?) {
        handleBackPressed()
    }

    /**
     * Asks for confirmation before closeMemory is sent.
     */
    private fun onCloseMemoryClick(view: View?) {
        BottomSheetUtils.showBottomSheet(
            this,
            getString(R.string.localized_close_memory_vault_title),
            getString(R.string.localized_close_memory_vault_confirm),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onCancelClick() {}
                override fun onAgreeClick() {
                    closeMemory()
                }
            }
        )
    }

    private fun onAddMemoryClick(view: View?) {
        val intent = Intent(this@MemoryVaultActivity, MemoryEditActivity::class.java)
        intent.putExtra("objectId", objId)
        intent.putExtra("chatType", chatType)
        intent.putExtra("version", version)
        // An empty content and no id are passed, unlike a row click.
        intent.putExtra("content", "")
        editMemoryLauncher.launch(intent)
    }

    private fun onAgentsClick(view: View?) {
        // The sheet cannot be opened in selection mode or while it is already showing.
        if (adapter?.isSelectionMode == true) {
            return
        }
        if (agentsSheet?.isShowing == true) {
            return
        }
        val sheet =
            MemoryAgentsSheet(this@MemoryVaultActivity, objId, chatType, version, OpenAgentAction(this@MemoryVaultActivity))
        sheet.show()
        agentsSheet = sheet
    }

    private fun onSelectionModeClick(view: View?) {
        enterSelectionMode()
    }

    private fun onSelectAllClick(view: View?) {
        adapter?.toggleSelectAll()
    }

    private fun onCancelSelectionClick(view: View?) {
        exitSelectionMode()
    }

    private fun onBatchDeleteClick(view: View?) {
        confirmBatchDelete()
    }

    /**
     * The adapter reports the selected count and whether all rows are selected; these drive the
     * selection bar.
     */
    private fun onSelectionChanged(selectedCount: Int, isAllSelected: Boolean) {
        updateSelectionUi(selectedCount, isAllSelected)
    }

}
