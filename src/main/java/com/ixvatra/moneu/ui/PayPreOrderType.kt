/*
 * Gson TypeToken subclass that captures the PayPreOrder type for parsing responses.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.adapter.PayPreOrder

class PayPreOrderType : TypeToken<PayPreOrder>()
