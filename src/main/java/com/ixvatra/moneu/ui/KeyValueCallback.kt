/*
 * Passes Luban compression results to PictureSelector's key/value listener: the compressed file's
 * absolute path on success, and null on error.
 */
package com.ixvatra.moneu.ui

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.OnNewCompressListener

class KeyValueCallback(private val call: OnKeyValueResultCallbackListener?) : OnNewCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(key: String?, compressFile: File?) {
        // compressFile is asserted non-null, so a success without a file throws instead of calling
        // back.
        call?.onCallback(key,compressFile!!.absolutePath)
    }

    override fun onError(key: String?, e: Throwable?) {
        call?.onCallback(key,null)

    }
}
