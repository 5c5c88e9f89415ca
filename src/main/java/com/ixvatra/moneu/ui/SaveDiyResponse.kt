/*
 * Callback for the DIY save request. Success shows a "collected" toast and closes the bottom
 * sheet; failure shows a failure toast and leaves the sheet open. Both use
 * fragment.requireContext(), which throws if the fragment is no longer attached when the reply
 * arrives.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.util.Log
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.CustomToast
import java.lang.reflect.Type

class SaveDiyResponse(
    private val fragment: ControlModeFragment,
    private val sheet: BottomSheetDialog,
    context: Context?
) : Response<BaseResult>(context!!) {

    override fun success(result: BaseResult) {
        Log.i("ControlModeFragment", "请求成功: ${result.message}")
        CustomToast.show(fragment.requireContext(), fragment.getString(AppResources.string.collect_success_text))
        sheet.dismiss()
    }

    override fun fail(msg: String) {
        Log.e("ControlModeFragment", "请求失败: $msg")
        CustomToast.show(fragment.requireContext(), fragment.getString(AppResources.string.favorite_failed_text))
    }

    /**
     * Gives BaseResult as the target type for parsing the reply.
     */
    override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
}
