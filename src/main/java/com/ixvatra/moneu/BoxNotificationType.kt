/*
 * Captures a nullable ResourceNotification as a Gson type token, keeping its generic type at
 * runtime.
 */
package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ResourceNotification

private class BoxNotificationType : TypeToken<ResourceNotification?>()
