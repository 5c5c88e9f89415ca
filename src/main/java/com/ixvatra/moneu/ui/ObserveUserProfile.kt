/*
 * Collects the shared profile state and renders each non-null profile, skipping emissions without
 * one.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.UserProfileStore

internal suspend fun MyFragment.observeUserProfileState() {
    UserProfileStore.state.collect { state ->
        state.profile?.let { profile ->
            renderUserProfile(profile)
        }
    }
}
