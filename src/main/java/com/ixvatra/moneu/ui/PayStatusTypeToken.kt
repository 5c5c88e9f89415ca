/*
 * Gson TypeToken that captures PayPullResult as a full runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PayPullResult

class PayStatusTypeToken : TypeToken<PayPullResult>()
