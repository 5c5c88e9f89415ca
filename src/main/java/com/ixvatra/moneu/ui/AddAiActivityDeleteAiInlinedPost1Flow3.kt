/*
 * Handles each emitted response body by parsing it as BaseResult and reporting on the main
 * dispatcher. A parse failure or a nonzero code goes to fail or un401, and code 0 goes to success
 * with the whole result.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddAiActivityDeleteAiInlinedPost1Flow3 internal constructor(
    private val scope: CoroutineScope,
    private val path: String,
    private val callback: Response<*>
) {
    suspend fun emit(value: String) {
        val ret = try {
            // Exceptions are caught here because parsing runs downstream of the flow's catch; a
            // null from Gson, as for empty text, takes the same fail path.
            Gson().fromJson(value, BaseResult::class.java)
        } catch (e: Exception) {
            null
        }
        if (ret == null) {
            withContext(Dispatchers.Main) { callback.fail(App.instance.getString(R.string.request_net_error_txt)) };
        } else {
            withContext(Dispatchers.Main) {
                when (ret.code) {
                    // The unchecked cast lets the BaseResult be passed whatever type argument the
                    // callback has.
                    0 -> (callback as Response<Any?>).success(ret);
                    401 -> callback.un401(ret.message);
                    else -> callback.fail(ret.message);
                };
            }
        }
    }
}
