/*
 * Subclasses Gson's TypeToken to capture PointsRechargeOrderResponse as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PointsRechargeOrderResponse

class CreateRechargeOrderGetType : TypeToken<PointsRechargeOrderResponse>()
