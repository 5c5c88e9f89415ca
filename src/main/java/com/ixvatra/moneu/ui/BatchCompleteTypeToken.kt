/*
 * Subclassing Gson's TypeToken captures ChatBatchComplete as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.ChatBatchComplete

class BatchCompleteTypeToken : TypeToken<ChatBatchComplete>()
