/*
 * TypeBase subclass whose generic superclass carries String; fetchLanguages reflects on it to get
 * the receive type.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

internal class StringResponseType : TypeBase<String>()
