/*
 * Subclasses TypeToken to capture String as a Type, which exchangeInner reads when receiving the
 * body.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class ExchangeStringType : TypeToken<String>()
