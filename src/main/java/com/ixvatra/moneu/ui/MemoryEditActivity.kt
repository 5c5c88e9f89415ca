/*
 * Lets the user write, change or delete one memory text on the server. onCreate reads the launch
 * extras into fields, and initView fills the editor with the given content. An empty id picks the
 * add request and hides the delete button; otherwise the edit request is used and delete is
 * offered. Each request shows a WaitDialog and dismisses it in both callbacks. On success it
 * returns RESULT_OK with id, content and a funCode of 1 for add, 2 for edit or 3 for delete, then
 * finishes.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ReqDeleteMemoryParts
import com.ixvatra.moneu.databinding.ActivityMemoryEditBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class MemoryEditActivity : BaseActivity() {

  private val binding by lazy { ActivityMemoryEditBinding.inflate(layoutInflater) }

  /**
   * A missing extra leaves chatType and version at 0 and the string fields at "", never null.
   */
  private var chatType = 0
  private var version = 0
  private var objectId: String = ""
  private var content: String = ""
  /**
   * An empty id marks a memory that is not yet on the server; it decides both the request path and
   * whether delete is shown.
   */
  private var id: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    chatType = intent.getIntExtra("chatType", 0)
    version = intent.getIntExtra("version", 0)
    objectId = intent.getStringExtra("objectId") ?: ""
    content = intent.getStringExtra("content") ?: ""
    id = intent.getStringExtra("id") ?: ""

    initView()
  }

  private fun initView() {
    binding.backBtn.setOnClickListener {
      finish()
    }

    binding.memoryEditEt.setText(content)
    binding.editingCompleted.setOnClickListener {
      setEditChatRecord()
    }

    binding.deleteMemoryBtn.setOnClickListener {
      BottomSheetUtils.showBottomSheet(
        this,
        getString(R.string.localized_delete_memory_fragment_title),
        getString(R.string.localized_delete_memory_fragment_confirm),
        DeleteMemoryListener(this)
      )
    }

    // With no id there is no server record, so the delete button is removed from layout.
    if (TextUtils.isEmpty(id)) {
      binding.deleteMemoryBtn.visibility = View.GONE
    } else {
      binding.deleteMemoryBtn.visibility = View.VISIBLE
    }
  }

  private fun setEditChatRecord() {
    // Trimming makes whitespace-only input count as empty: "   " becomes "", shows the tip and
    // sends nothing.
    val newContent = binding.memoryEditEt.text.toString().trim()
    if (newContent.isEmpty()) {
      CustomToast.show(this, getString(R.string.memory_edit_is_not_empty_tip))
      return
    }
    // The dialog is shown once here, before the branch, so each request path must dismiss it in
    // both success and fail.
    WaitDialog.show(this, getString(R.string.memory_edit_inputting_tip))

    if (TextUtils.isEmpty(id)) {
      newMemory(newContent)
    } else {
      editMemory(newContent)
    }

  }

  private fun newMemory(editContent: String) {
    // chatType, version and objectId are only sent when adding; an edit sends just the id and
    // content.
    val record = ReqNewMemoryRecord(
      chatType = chatType,
      content = editContent,
      version = version,
      objectId = objectId
    )

    Req.post(
      "/moneu/android/chat/addMemoryPart",
      record,
      object : Response<BaseResult>(this) {
        override fun success(t: BaseResult) {
          WaitDialog.dismiss()
          CustomToast.show(this@MemoryEditActivity, getString(R.string.msg_edit_success_text))
          val result = Intent()
          // On this path id is still "", so the caller gets an empty id together with funCode 1.
          result.putExtra("id", id)
          result.putExtra("content", editContent)
          result.putExtra("funCode", 1)
          setResult(RESULT_OK, result)
          finish()
        }

        override fun fail(msg: String) {
          WaitDialog.dismiss()
          CustomToast.show(this@MemoryEditActivity, getString(R.string.msg_edit_fail_text))
        }

        // Gson's TypeToken captures BaseResult as a Type for the response.
        override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
      }
    )
  }

  private fun editMemory(editContent: String) {
    // The edit body carries only the new text and the existing id.
    val record = ReqEditMemoryRecord(
      content = editContent,
      id = id
    )

    Req.post(
      "/moneu/android/chat/editMemoryPart",
      record,
      object : Response<BaseResult>(this) {
        override fun success(t: BaseResult) {
          WaitDialog.dismiss()
          CustomToast.show(this@MemoryEditActivity, getString(R.string.msg_edit_success_text))
          val result = Intent()
          result.putExtra("id", id)
          result.putExtra("content", editContent)
          // funCode 2 tells the caller the existing entry with this id now holds editContent.
          result.putExtra("funCode", 2)
          setResult(RESULT_OK, result)
          finish()
        }

        override fun fail(msg: String) {
          WaitDialog.dismiss()
          CustomToast.show(this@MemoryEditActivity, getString(R.string.msg_edit_fail_text))
        }

        override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
      }
    )
  }

  internal fun deleteMemory() {
    WaitDialog.show(this, getString(R.string.delete_memory_text))

    // The delete body takes a list of ids; here it always holds just this memory's id.
    val params = ReqDeleteMemoryParts(listOf(id))

    Req.post(
      "/moneu/android/chat/deleteMemoryPart",
      params,
      object : Response<BaseResult>(this) {
        override fun success(t: BaseResult) {
          WaitDialog.dismiss()
          val result = Intent()
          result.putExtra("id", id)
          // Content is sent back empty, and funCode 3 marks a removal.
          result.putExtra("content", "")
          result.putExtra("funCode", 3)
          setResult(RESULT_OK, result)
          finish()
        }

        // A failed delete only closes the dialog: no toast, and the screen stays open.
        override fun fail(msg: String) {
          WaitDialog.dismiss()
        }

        override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
      }
    )
  }

  data class ReqEditMemoryRecord(
    val content: String,
    val id: String
  )

  data class ReqNewMemoryRecord(
    val chatType: Int,
    val content: String,
    val version: Int,
    val objectId: String
  )

}
