/*
 * Calls AudioReactiveService.clearInactiveSession only when passed true; false does nothing.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.service.AudioReactiveService

internal val onResumeCallback: (Boolean) -> Unit = { isResume ->
    if (isResume) {
        AudioReactiveService.clearInactiveSession()
    }
}
