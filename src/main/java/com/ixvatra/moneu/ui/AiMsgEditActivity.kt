/*
 * Lets the user edit the text of one chat message and save the change to the server. onCreate
 * reads the message id and text from the launching intent, and initView puts the text into the
 * edit box and wires the back and done buttons. setEditChatRecord posts the edit and, on success,
 * returns the id and new text as the activity result, then closes the screen.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.databinding.ActivityAiMsgEditBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class AiMsgEditActivity : BaseActivity() {

    /**
     * Arrives as a string extra and is converted to a number only when the request is built.
     */
    private var msgId = ""

    private var msgContent = ""

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: ActivityAiMsgEditBinding by lazy {
        ActivityAiMsgEditBinding.inflate(layoutInflater)
    }

    /**
     * Fills the page with the data passed from the previous screen and wires up the buttons.
     */
    private fun initView() {
        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.aiMsgEditEt.setText(msgContent)
        binding.editingCompleted.setOnClickListener {
            // Submit the edited text to the server
            setEditChatRecord()
        }
    }

    /**
     * Submits the edited chat record.
     */
    private fun setEditChatRecord() {
        val inputText = binding.aiMsgEditEt.text.toString()
        // Only fully empty input is rejected, so text made of spaces alone still passes.
        if (inputText.isEmpty()) {
            CustomToast.show(
                this@AiMsgEditActivity,
                getString(R.string.localized_message_content_empty)
            )
            return
        }
        // Stays up until success or fail dismisses it.
        WaitDialog.show(
            this@AiMsgEditActivity,
            getString(R.string.edit_chatting_records_hint)
        )
        // A non-numeric id such as "12a" fails toLongOrNull and is sent as 0.
        Req.post(
            "/moneu/android/chat/editChatRecord",
            ReqEditChatRecord(
                chatRecordId = msgId.toLongOrNull() ?: 0L,
                content = inputText
            ),
            object : Response<BaseResult>(this@AiMsgEditActivity) {
                override fun success(t: BaseResult) {
                    WaitDialog.dismiss()
                    CustomToast.show(
                        this@AiMsgEditActivity,
                        getString(R.string.msg_edit_success_text)
                    )
                    // These keys match the ones read in onCreate, so the caller gets back the same
                    // id together with the edited text.
                    val intentPutExtra = Intent().apply {
                        putExtra("message_id", msgId)
                        putExtra("message_content", inputText)
                    }
                    setResult(Activity.RESULT_OK, intentPutExtra)
                    finish()
                }

                // The server's msg is not shown; the screen stays open so the user can try again.
                override fun fail(msg: String) {
                    WaitDialog.dismiss()
                    CustomToast.show(
                        this@AiMsgEditActivity,
                        getString(R.string.msg_edit_fail_text)
                    )
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {}.type
                }
            }
        )
    }

    /**
     * Request body for editing a chat record.
     */
    data class ReqEditChatRecord(
        val chatRecordId: Long,
        // The edited message content
        val content: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Read the data passed by the previous screen
        msgId = intent.getStringExtra("message_id").orEmpty()
        msgContent = intent.getStringExtra("message_content").orEmpty()
        Log.i("AiMsgEditActivity", "msgId $msgId  msgContent $msgContent")
        /**
         * Must run after the extras are read, because it copies msgContent into the edit box.
         */
        initView()
    }

}
