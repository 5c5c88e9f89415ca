/*
 * Hands a parsed PlazaModels response to the fragment: on success, the nested model list, which
 * may be null, goes to outer.setPageData.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.PlazaModels
import java.lang.reflect.Type

internal class AiPlazaControlModelListResponse(private val outer: AiPlazaFragment, context: Context) :
    Response<PlazaModels>(context) {
    override fun success(t: PlazaModels) {
        outer.setPageData(t.data?.models)
    }

    /**
     * loadControlModelListPost parses the response body with Gson against this type.
     */
    override val type: Type
        get() = object : TypeToken<PlazaModels?>() {
        }.type
}
