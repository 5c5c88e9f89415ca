/*
 * Sends parsed StoryBoard results to the fragment's showStoryBoard and ignores failures. A null
 * context throws at construction.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.StoryBoard
import java.lang.reflect.Type

/**
 * StoryBoard 回调
 */
class StoryBoardResponse(private val fragment: AiPlazaFragment, context: Context?) : Response<StoryBoard>(context!!) {

    override fun success(t: StoryBoard) {
        fragment.showStoryBoard(t)
    }

    override fun fail(msg: String) {

    }

    /**
     * The anonymous TypeToken keeps StoryBoard's type for Gson.
     */
    override fun getType(): Type = object : TypeToken<StoryBoard>() {}.type
}
