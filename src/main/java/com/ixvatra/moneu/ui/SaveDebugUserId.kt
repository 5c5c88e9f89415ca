/*
 * Saves the debug user id typed on the setting screen and confirms it with a toast. It then moves
 * the cursor, drops focus and hides the keyboard. If the stored id changed, it restarts into the
 * main activity.
 */
package com.ixvatra.moneu.ui

import android.view.inputmethod.InputMethodManager
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DebugUserAuth

internal class SaveDebugUserId(
    private val activity: SettingActivity,
) : () -> Unit {
    override fun invoke() {
        // This is read before saving so the later comparison can tell whether this save changed
        // the id.
        val previousId = DebugUserAuth.savedUserId()
        val raw = activity.binding.debugUserIdEt.text.toString().trim()
        DebugUserAuth.saveUserId(raw)
        // A blank entry is still saved as empty, and the field is cleared of any spaces.
        if (raw.isEmpty()) {
            activity.binding.debugUserIdEt.setText("")
            CustomToast.show(activity, activity.getString(R.string.debug_user_id_reset))
        } else {
            CustomToast.show(activity, activity.getString(R.string.debug_user_id_saved))
        }
        activity.binding.debugUserIdEt.setSelection(activity.binding.debugUserIdEt.text.length)
        activity.binding.debugUserIdEt.clearFocus()
        val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.binding.debugUserIdEt.windowToken, 0)
        // A changed user id needs a fresh start of the app
        if (DebugUserAuth.savedUserId() != previousId) {
            activity.restartToMainActivity()
        }
    }
}
