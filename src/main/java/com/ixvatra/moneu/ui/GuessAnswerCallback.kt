/*
 * Fills the reply-suggestion panel of a RemoteMsgActivity from a GuessAnswer result, showing at
 * most the first two suggested answers as option A and option B. Clicking an option sends its text
 * through the activity, stores that text in the shared content box and hides the panel. The wait
 * dialog is dismissed on both success and failure. getType gives the Gson target type that
 * postGuessAnswer parses the response into.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.GuessAnswer
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref

/**
 * content is a shared mutable box, so the code that created it can read which option text the user
 * picked.
 */
class GuessAnswerCallback(
    private val activity: RemoteMsgActivity,
    private val content: Ref.ObjectRef<String?>
) : Response<GuessAnswer>(activity) {
    override fun success(t: GuessAnswer) {
        WaitDialog.dismiss()
        // An empty list hides the whole panel, so no options from an earlier result stay on
        // screen.
        if (t.data.guessAnswers.isNotEmpty()) {
            activity.binding.optionReplyContent.visibility = android.view.View.VISIBLE
            // Option A wraps the text in a string resource, while option B shows it unchanged;
            // each button is hidden when its entry is absent.
            t.data.guessAnswers.getOrNull(0)?.let { answer ->
                activity.binding.optionA.text =
                    activity.getString(R.string.ai_reply_suggestion, answer.optionContent)
                activity.binding.optionA.visibility = android.view.View.VISIBLE
                activity.binding.optionA.setOnClickListener {
                    activity.sendMessage(answer.optionContent)
                    content.element = answer.optionContent
                    activity.binding.optionReplyContent.visibility = android.view.View.GONE
                }
            } ?: run {
                activity.binding.optionA.visibility = android.view.View.GONE
            }
            t.data.guessAnswers.getOrNull(1)?.let { answer ->
                activity.binding.optionB.text = answer.optionContent
                activity.binding.optionB.visibility = android.view.View.VISIBLE
                activity.binding.optionB.setOnClickListener {
                    activity.sendMessage(answer.optionContent)
                    content.element = answer.optionContent
                    activity.binding.optionReplyContent.visibility = android.view.View.GONE
                }
            } ?: run {
                activity.binding.optionB.visibility = android.view.View.GONE
            }
        } else {
            activity.binding.optionReplyContent.visibility = android.view.View.GONE
        }
    }

    override fun fail(msg: String) {
        WaitDialog.dismiss()
        activity.toast(msg)
    }

    override fun getType(): Type {
        return object : TypeToken<GuessAnswer>() {}.type
    }
}
