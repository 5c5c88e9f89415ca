/*
 * Callback that has the reply parsed as a plain BaseResult and, on success, posts
 * DiyEventMessage(1) to the default EventBus for its subscribers.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.event.DiyEventMessage
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus

/**
 * A null context throws here, before the Response base is built.
 */
class LoadSwitchVisibleCallback (context: Context?) : Response<BaseResult>(context!!) {
    override fun getType(): Type {
        val type: Type = object : TypeToken<BaseResult>() {}.type
        return type
    }
    override fun success(t: BaseResult) {
        EventBus.getDefault().post(DiyEventMessage(1))
    }
}
