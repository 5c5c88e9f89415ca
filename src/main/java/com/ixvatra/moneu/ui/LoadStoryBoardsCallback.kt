/*
 * Handles a StoryBoard response by giving Gson the target type and forwarding the parsed board to
 * the fragment; failures are ignored.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.StoryBoard
import java.lang.reflect.Type

class LoadStoryBoardsCallback(
    context: Context,
    private val fragment: AiFragment
) : Response<StoryBoard>(context) {

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can build a
     * StoryBoard.
     */
    override fun getType(): Type = object : TypeToken<StoryBoard>() {}.type

    override fun success(t: StoryBoard) {
        // The result can arrive after the fragment is detached, so it is dropped then.
        if (!fragment.isAdded) return
        fragment.showStoryBoard(t)
    }

    override fun fail(msg: String) {
    }
}
