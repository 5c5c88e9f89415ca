/*
 * Gson TypeToken subclass that keeps User as a concrete runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.User

internal class UserTypeToken : TypeToken<User>()
