package com.ixvatra.moneu.testing

import com.google.gson.Gson
import com.ixvatra.moneu.api.HttpCallback
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.ObjectAi
import com.ixvatra.moneu.data.ReqEditAi
import com.ixvatra.moneu.data.ReqEditStory
import com.ixvatra.moneu.data.StoryRole

/** What the signed-in user makes at the backend stand-in, sent the way the app's editors send it. */
object Creations {
    /** An AI of the user's own, as the AI editor saves it (object/edit; a new version of [objectId] when given); its id. */
    fun ai(name: String, prompt: String = "", voiceCode: String = "", objectId: String = ""): String =
        save("object/edit", ReqEditAi(ObjectAi(name = name, objectId = objectId, prompt = prompt, voiceCode = voiceCode)), "objectId")

    /** A group chat of the user's own with these AIs, as the group editor saves it (object/editStory); its number. */
    fun groupChat(name: String, vararg objectIds: String): String =
        save("object/editStory", ReqEditStory(storyName = name, roles = objectIds.map { StoryRole(it, 1) }), "storyNo")

    private fun save(path: String, request: Any, idField: String): String {
        var id = ""
        Req.post("/moneu/android/$path", request, object : HttpCallback() {
            override fun onSuc(result: BaseResponse<*>?) {
                id = Gson().toJsonTree(result!!.data).asJsonObject[idField].asString
            }

            override fun onFail(msg: String?) = error("$path: $msg")
        })
        ToyRun.runUntil { id.isNotEmpty() }
        return id
    }
}
