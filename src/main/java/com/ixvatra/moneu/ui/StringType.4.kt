package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringType : TypeBase<String>()
