/*
 * Result wrapper that adds a required, non-null ResourceNotificationData to what BaseResult
 * carries.
 */
package com.ixvatra.moneu.data

data class ResourceNotification(
    val data: ResourceNotificationData
) : BaseResult()
