/*
 * Subclassing TypeToken lets Gson read PointsRecordListResponse as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PointsRecordListResponse

class PointsRecordListType : TypeToken<PointsRecordListResponse>()
