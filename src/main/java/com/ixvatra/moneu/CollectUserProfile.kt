/*
 * Collects UserProfileStore state and passes each non-null profile to handleUserProfile; it
 * suspends while collection runs.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.data.UserProfileStore

internal suspend fun MainActivity.collectUserProfile() {
    UserProfileStore.state.collect { state ->
        state.profile?.let { userInfo ->
            handleUserProfile(userInfo)
        }
    }
}
