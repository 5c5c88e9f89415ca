/*
 * Supplies Gson with the generic type used to parse LaunchRemote responses.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.LaunchRemote

internal class LaunchRemoteGetType : TypeToken<LaunchRemote>()
