package com.ixvatra.moneu.testing

import com.ixvatra.moneu.utils.SharedPreferencesUtil

/** Where a test starts: signed out, or signed in afresh at the backend stand-in. */
object Session {
    /**
     * Forgets what an earlier test stored: SharedPreferencesUtil is a process-wide singleton that
     * keeps the first test's preferences, so a test starts signed out only after this.
     */
    fun signedOut() {
        SharedPreferencesUtil.getInstance().clearAll()
    }

    /** Signs in by phone with a session of this test's own (an old one is not reused). */
    fun logIn() {
        signedOut()
        SignIn.phone()
    }
}
