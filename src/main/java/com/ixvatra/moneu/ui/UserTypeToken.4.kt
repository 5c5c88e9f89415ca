/*
 * Gives Gson a named type token for deserializing User.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.User

class UserTypeToken : TypeToken<User>()
