/*
 * Subclassing Gson's TypeToken captures MemberLimitNotice as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.MemberLimitNotice

class MemberLimitTypeToken : TypeToken<MemberLimitNotice>()
