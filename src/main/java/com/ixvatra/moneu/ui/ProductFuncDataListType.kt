/*
 * Carries List<ProductFuncData> as a runtime type for Gson array parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ProductFuncData

class ProductFuncDataListType: TypeToken<List<ProductFuncData>>()
