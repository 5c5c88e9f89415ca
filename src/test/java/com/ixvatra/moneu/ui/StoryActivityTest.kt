package com.ixvatra.moneu.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.utils.BLEConnectV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.toy.ToyDevice

/**
 * Jobs 59 and 60: the story list opens a story, which plays line by line on the toy, moves on by
 * the user's choice and starts over; and what the player asks for before it plays.
 */
@RunWith(RobolectricTestRunner::class)
class StoryActivityTest {

    @Before
    fun signIn() = Session.logIn()

    @After
    fun tearDown() = ToyRun.tearDown()

    /** The stand-in's toy connected as the primary device, as the device list leaves it. */
    private fun connectToy(): ToyDevice {
        val toy = ToyDevice.install(ToyRun.app())
        ToyRun.grantBluetooth()
        BLEConnectV2.getInstance().connectPrimary(ToyRun.app(), ToyRun.product(productNo = "PRD-A1"))
        ToyRun.runUntil { BLEConnectV2.getInstance().isConnected }
        return toy
    }

    /** Opens the story list, taps the story called [name] and returns the player it starts. */
    private fun openStory(name: String): StoryActivity {
        val list = Robolectric.buildActivity(AiStoryListActivity::class.java).setup().get()
        val rv = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.storyModeListRv)
        ToyRun.runUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
        val card = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.storyTitleTv).text == name }
        card.performClick()
        val intent: Intent = shadowOf(list).nextStartedActivity
        assertEquals(StoryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(StoryActivity::class.java, intent).setup().get()
    }

    private fun StoryActivity.lines() = aiMsgAdapter!!.getMessages().map { it.content }

    /** A story with no history: the abstract on top, no lines, and the offer to start. */
    private fun StoryActivity.isNew() = lines().isEmpty() && aiMsgAdapter!!.itemCount == 1 &&
        binding.storyStepBtn.text == getString(R.string.start_story_directly_text)

    @Test
    fun aStoryPlaysOnTheToyMovesOnByAChoiceAndStartsOver() {
        val toy = connectToy()
        val story = openStory("The Lighthouse")
        ToyRun.runUntil { story.isNew() }

        story.binding.storyStepBtn.performClick()
        // Luna's line drives function 01 at strength 30, then her question offers two ways on.
        ToyRun.runUntil { story.binding.optionView.visibility == View.VISIBLE }
        assertEquals(30, toy.level("01"))
        assertEquals("Climb to the lamp", story.binding.option1.text.toString())
        assertEquals("Wait below", story.binding.option2.text.toString())

        // The user reads the question to its end before choosing.
        ToyRun.runUntil { story.aiMsgAdapter!!.getMessages().last().displayed }
        story.binding.option1.performClick()
        // The choice is told to the server, and the branch it picked plays: function 01 at 60.
        ToyRun.runUntil { story.lines().any { it.startsWith("We reach the lamp together") } }
        ToyRun.runUntil { toy.level("01") == 60 }
        assertTrue("Let's climb to the lamp." in story.lines())
        assertFalse(story.lines().any { it.startsWith("We sit on the bottom step") })

        // At the end, starting over asks first, then the story is new again.
        ToyRun.runUntil { story.binding.restart.visibility == View.VISIBLE }
        story.binding.restart.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_button).performClick()
        ToyRun.runUntil { story.isNew() }
    }

    @Test
    fun anAiSceneIsEnteredFromTheStoryAnsweredAndTheStoryGoesOn() {
        connectToy()
        val story = openStory("The Lighthouse")
        ToyRun.runUntil { story.isNew() }
        story.binding.storyStepBtn.performClick()
        ToyRun.runUntil { story.binding.optionView.visibility == View.VISIBLE }
        ToyRun.runUntil { story.aiMsgAdapter!!.getMessages().last().displayed }
        story.binding.option2.performClick()

        // Waiting below leads to Luna's scene: its card offers to enter the scene's chat.
        val rv = story.binding.aiMessageList
        fun sceneButton(): TextView? {
            rv.measure(0, 0)
            rv.layout(0, 0, 1080, 6000)
            return (0 until rv.childCount).firstNotNullOfOrNull { rv.getChildAt(it).findViewById<TextView>(R.id.scenePrimaryButton) }
        }
        ToyRun.runUntil { sceneButton() != null }
        assertEquals(story.getString(R.string.story_scene_enter), sceneButton()!!.text.toString())
        sceneButton()!!.performClick()
        val enter = shadowOf(story).nextStartedActivityForResult
        assertEquals(MsgActivity::class.java.name, enter.intent.component!!.className)

        // In the scene a message is answered in Luna's voice.
        val scene = Robolectric.buildActivity(MsgActivity::class.java, enter.intent).setup().visible().get()
        ToyRun.runUntil { ShadowLog.getLogsForTag("MsgActivity").any { it.msg.endsWith("state changed: CONNECTED") } }
        scene.binding.msgContentEt.setText("Shall we wait for the dawn?")
        scene.binding.inputAiBtn.performClick()
        // The reply has come when its stream has ended (the client goes idle, its end queued behind its text).
        ToyRun.runUntil(maxMs = 300_000) {
            ShadowLog.getLogsForTag("MsgActivity").any { it.msg.endsWith("SSE connection state changed: IDLE") }
        }
        ToyRun.runFor(20)
        assertTrue(scene.aiMsgAdapter!!.getMessages().any { it.role == 2 && it.content.contains("I am Luna") && it.content.endsWith(".") })

        // Back in the story the scene is completed and the story goes on to its end.
        scene.binding.backBtn.performClick()
        shadowOf(story).receiveResult(enter.intent, shadowOf(scene).resultCode, shadowOf(scene).resultIntent)
        ToyRun.runUntil { story.lines().any { it.startsWith("By morning the storm has passed") } }
        assertEquals(story.getString(R.string.story_scene_completed), sceneButton()!!.text.toString())
        assertFalse(sceneButton()!!.isEnabled)
    }

    @Test
    fun theStoryPlaysOnlyWithADeviceAndAMembersStoryOnlyForMembers() {
        // Without a device the player sends the user to the device list.
        val unconnected = openStory("The Lighthouse")
        ToyRun.runUntil { unconnected.isNew() }
        unconnected.binding.storyStepBtn.performClick()
        assertEquals(SearchDeviceListActivity::class.java.name, shadowOf(unconnected).nextStartedActivity.component!!.className)
        assertEquals(ToyRun.app().getString(R.string.please_connect_device_text), lastToast())

        // With the toy, a members' story still needs membership, which the stand-in never grants.
        connectToy()
        val membersOnly = openStory("Midnight Garden")
        ToyRun.runUntil { membersOnly.isNew() }
        membersOnly.binding.storyStepBtn.performClick()
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(membersOnly).nextStartedActivity.component!!.className)
        assertEquals(ToyRun.app().getString(R.string.only_for_members_text), lastToast())
    }
}
