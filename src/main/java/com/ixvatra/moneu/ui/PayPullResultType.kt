/*
 * Gson type token that keeps the generic PayPullResult type for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PayPullResult

class PayPullResultType : TypeToken<PayPullResult>()
