/*
 * Gson type token that captures BaseResult for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

internal class UploadChatRecordTypeToken : TypeToken<BaseResult>()
