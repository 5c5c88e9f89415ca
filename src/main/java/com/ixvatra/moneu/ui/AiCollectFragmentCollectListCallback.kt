/*
 * Names PlazaModels as the type the response is read into and, on success, passes that result's
 * nested models list to the fragment's setPageData.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.PlazaModels
import java.lang.reflect.Type

class AiCollectFragmentCollectListCallback(private val mFragment: AiCollectFragment, mContext: Context) :
    Response<PlazaModels>(mContext) {
    override fun getType(): Type {
        return object : TypeToken<PlazaModels>() {}.type
    }

    override fun success(t: PlazaModels) {
        val data = t.data
        // If data is null, setPageData receives null, not an empty list.
        mFragment.setPageData(data?.models)
    }
}
