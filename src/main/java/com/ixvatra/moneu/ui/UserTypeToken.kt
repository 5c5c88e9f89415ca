/*
 * Subclasses TypeToken so the User type survives erasure for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.User

internal class UserTypeToken : TypeToken<User>()
