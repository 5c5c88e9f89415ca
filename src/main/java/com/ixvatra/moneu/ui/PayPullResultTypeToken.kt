/*
 * Subclassing TypeToken lets Gson read the PayPullResult type at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PayPullResult

class PayPullResultTypeToken : TypeToken<PayPullResult>()
