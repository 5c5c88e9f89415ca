/*
 * Gson TypeToken subclass that captures User as the token's runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.User

class UserTypeToken : TypeToken<User>()
