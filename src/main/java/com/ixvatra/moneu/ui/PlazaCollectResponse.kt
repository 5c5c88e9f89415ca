/*
 * Handles the result of a collect toggle on a plaza item. It shows a toast for the collected or
 * uncollected state, copies the new flag onto the model and refreshes that adapter row.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ModeCollectStatus
import com.ixvatra.moneu.data.PlazaModel
import com.ixvatra.moneu.utils.CustomToast
import java.lang.reflect.Type

class PlazaCollectResponse(val fragment: AiPlazaFragment, val model:PlazaModel,val position:Int, context: Context?) : Response<ModeCollectStatus>(context!!) {
    override fun getType(): Type {
        return object : TypeToken<ModeCollectStatus>() {}.type
    }

    override fun success(t: ModeCollectStatus) {
        if (t.data.collect) {
            CustomToast.show(fragment.requireContext(), fragment.getString(R.string.collect_success_text))
        } else {
            CustomToast.show(fragment.requireContext(), fragment.getString(R.string.cancel_success_text))
        }
        model.collect = t.data.collect
        // The updated model is passed as the change payload for the row at position.
        fragment.adapter1!!.notifyItemChanged(position, model)
    }
}
