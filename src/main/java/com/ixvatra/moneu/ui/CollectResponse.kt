/*
 * Refreshes AiCollectFragment's collect list once a collect-status request succeeds, and gives
 * Gson the type to parse the reply into.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ModeCollectStatus
import java.lang.reflect.Type

class CollectResponse(
    private val fragment: AiCollectFragment,
    context: Context?,
) : Response<ModeCollectStatus>(context!!) {
    override fun success(t: ModeCollectStatus) {
        fragment.loadCollectList()
    }
    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime so Gson can use it.
     */
    override fun getType(): Type = object : TypeToken<ModeCollectStatus>() {}.type

}
