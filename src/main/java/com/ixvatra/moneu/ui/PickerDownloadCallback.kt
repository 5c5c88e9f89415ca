/*
 * Adapts Luban compression results to the picture selector's key/value callback.
 */
package com.ixvatra.moneu.ui

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.OnNewCompressListener

class PickerDownloadCallback(
    private val call: OnKeyValueResultCallbackListener?
) : OnNewCompressListener {
    override fun onError(key: String?, e: Throwable?) {
        // On error, a null value is passed for the key. When call is null, the result is dropped.
        call?.onCallback(key, null)
    }

    override fun onStart() {
    }

    override fun onSuccess(key: String?, target: File?) {
        call?.onCallback(key, target?.absolutePath)
    }

}
