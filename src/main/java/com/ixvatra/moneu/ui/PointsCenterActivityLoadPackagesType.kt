/*
 * Gson type token that captures PointsPackageListResponse for deserializing a generic type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PointsPackageListResponse

class PointsCenterActivityLoadPackagesType : TypeToken<PointsPackageListResponse>()
