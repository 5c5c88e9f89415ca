/*
 * Gson TypeToken for LoginActivity.PhoneCodeRetData, returned by
 * SendVerificationCodeResponse.getType.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class PhoneCodeRetDataTypeToken : TypeToken<LoginActivity.PhoneCodeRetData>()
