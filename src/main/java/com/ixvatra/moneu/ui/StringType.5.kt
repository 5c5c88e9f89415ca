package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * @ClassName: StringType
 * @PackageName: com.ixvatra.moneu.ui
 */
class StringType : TypeBase<String>()
