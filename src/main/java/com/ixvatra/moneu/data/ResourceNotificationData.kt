/*
 * Carries a required, non-null list of Notifications entries.
 */
package com.ixvatra.moneu.data

data class ResourceNotificationData(
    val notifications: List<Notifications>
)
