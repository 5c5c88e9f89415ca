/*
 * Checks AddAiActivity's save and polish behaviour against a LocalServer whose dispatcher is an
 * Answers object. Each test registers canned bodies by path, builds the form with Robolectric,
 * fills fields by setting their text, taps buttons, and then reads the toasts and the requests
 * Answers recorded. The edit test loads an AI from object/detail, fails the save one field at a
 * time, then saves the full form. The polish test swaps the prompt for object/polishSetting's
 * text, restores it, and checks that a failure leaves the prompt alone.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.lastToast
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The AI form's rules: the order of its checks, what an edit sends back unchanged, the visibility
 * choice, and the prompt polish that can be undone.
 */
@RunWith(RobolectricTestRunner::class)
class AddAiRulesTest {

    /**
     * The form never shows avatarUrl, products or voiceCode, so the final save must send these
     * back exactly as they come from here; visibleType starts at 2 and prologue starts empty.
     */
    private val detail = """{"object":{"author":{"author":true,"avatar":"","nickName":"me"},
        "authorShopInfo":{"jdLink":"","redBookLink":"","taobaoLink":"","tiktokLink":"","tmallLink":""},
        "avatarUrl":"https://img.example/a.png","desc":"A guide","prologue":"","name":"Vega","objectId":"ai_9",
        "products":[{"activeStatus":1,"avatarUrl":"","deviceNo":"A1","gifUrl":"","pauseCommand":"","productDesc":"",
        "productFunc":[],"blueToothNameRegex":"MYA1.*","productName":"Toy","productNo":"p7","temperature":0,
        "lastConnected":0,"isConnected":false}],"prompt":"Be kind","status":1,"temperature":0,"visibleType":2,
        "visibleTypeDesc":"Visible to all","voiceResource":{"custom":false,"dealing":false,"delete":false,
        "extVoiceCode":"","extVoiceEmoCode":"","extVoiceLanCode":"","voiceCode":"sys_v1","voiceName":"Gentle"}}}"""

    private fun AddAiActivity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Idling after the click lets the save's checks post their toast. lastToast returns the latest
     * toast even if this save showed none, but each check below expects a different message, so a
     * stale toast would fail.
     */
    private fun AddAiActivity.save(): String? {
        findViewById<View>(R.id.okBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return lastToast()
    }

    @Test
    fun anEditIsCheckedInOrderAndKeepsWhatItDoesNotShow() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.ok("object/detail", detail)
            answers.ok("object/edit", """{"objectId":"ai_9","version":2}""")
            // Opens the form on ai_9 with these extras; runUntil waits until object/detail's name
            // has filled the field.
            val intent = Intent(ToyRun.app(), AddAiActivity::class.java)
                .putExtra("TO_AI_CENTER_TYPE", 2).putExtra("objectId", "ai_9")
            val form = Robolectric.buildActivity(AddAiActivity::class.java, intent).setup().get()
            ToyRun.runUntil { form.field(R.id.aiNameEt).text.toString() == "Vega" }
            // an empty prologue is offered as the default welcome
            assertEquals(form.getString(R.string.welcome_messages_text), form.field(R.id.aiPrologueEt).text.toString())

            // each missing piece stops the save with its own message, in this order
            form.field(R.id.aiNameEt).setText("  ")
            // A name made only of spaces counts as missing.
            assertEquals(form.getString(R.string.add_ai_name_tip), form.save())
            form.field(R.id.aiNameEt).setText("Vega")
            form.field(R.id.aiPrologueEt).setText("")
            // The description is cleared as well so its rule stays failing until last, which
            // proves the prologue rule is checked before it.
            form.field(R.id.aiDesEt).setText("")
            assertEquals(form.getString(R.string.add_ai_prologue_tip), form.save())
            form.field(R.id.aiPrologueEt).setText("Hi")
            form.field(R.id.promptEt).setText("")
            assertEquals(form.getString(R.string.add_ai_prompt_tip), form.save())
            form.field(R.id.promptEt).setText("Be kind")
            // App.voiceCode is process-wide state that the form checks; it is restored to the
            // detail's code right after.
            App.voiceCode = ""
            assertEquals(form.getString(R.string.add_ai_voice_tip), form.save())
            App.voiceCode = "sys_v1"
            assertEquals(form.getString(R.string.des_is_not_empty_text), form.save())
            // None of the refused saves reached the server.
            assertEquals(0, answers.sent("object/edit").size)

            // made private in the choice sheet
            form.findViewById<View>(R.id.isOpenBtn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Child 1 of the sheet's actions is the option that makes the AI private, as the label
            // check below confirms.
            val options = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.choiceSheetActions)
            options.getChildAt(1).performClick()
            assertEquals(form.getString(R.string.private_only_me), form.findViewById<TextView>(R.id.isVisibleChoiceTv).text.toString())

            form.field(R.id.aiDesEt).setText("A guide")
            // The save's toast is not checked; the form finishes once object/edit answers.
            form.save()
            ToyRun.runUntil { form.isFinishing }
            // single() also fails if more than one edit request was sent.
            val sent = JSONObject(answers.sent("object/edit").single()).getJSONObject("object")
            assertEquals("ai_9", sent.getString("objectId"))
            // Choosing private changes visibleType from the detail's 2 to 1.
            assertEquals(1, sent.getInt("visibleType"))
            assertEquals("https://img.example/a.png", sent.getString("avatarUrl"))
            assertEquals("p7", sent.getJSONArray("productNos").getString(0))
            assertEquals("sys_v1", sent.getString("voiceCode"))
        }
    }

    @Test
    fun aPolishedPromptCanBeTakenBack() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.ok("object/polishSetting", """{"setting":"Be kind, warm and patient."}""")
            // Without extras the form is a new, empty one.
            val form = Robolectric.buildActivity(AddAiActivity::class.java).setup().get()
            val polish = form.findViewById<TextView>(R.id.aiPolishBtn)
            polish.performClick()
            // Polishing an empty prompt is refused with a toast.
            assertEquals(form.getString(R.string.input_runse_text), lastToast())

            form.field(R.id.promptEt).setText("Be kind")
            polish.performClick()
            // Once the polish answer arrives, the button's label switches to the take-back text.
            ToyRun.runUntil { polish.text == form.getString(R.string.ai_add_reback_txt) }
            assertEquals("Be kind, warm and patient.", form.field(R.id.promptEt).text.toString())
            // Tapping again puts back the prompt as typed and returns the label to idle.
            polish.performClick()
            assertEquals("Be kind", form.field(R.id.promptEt).text.toString())
            assertEquals(form.getString(R.string.ai_add_state_idle_txt), polish.text.toString())

            // a failed polish leaves the prompt as typed
            answers.refuse("object/polishSetting", 500, "busy")
            polish.performClick()
            ToyRun.runUntil { polish.text == form.getString(R.string.ai_add_state_idle_txt) }
            assertEquals("Be kind", form.field(R.id.promptEt).text.toString())
        }
    }
}
