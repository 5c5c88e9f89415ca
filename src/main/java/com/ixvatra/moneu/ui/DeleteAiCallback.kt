/*
 * On a successful delete, reloads the fragment's first page of AI entries with
 * requestAiFirstPage(true), skipping the reload once the fragment is detached.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class DeleteAiCallback(val fragment: MyFragment, context: Context) : Response<BaseResult>(context) {

    override fun success(t: BaseResult) {
        if (fragment.isAdded) {
            fragment.requestAiFirstPage(true)
        }
    }
}
