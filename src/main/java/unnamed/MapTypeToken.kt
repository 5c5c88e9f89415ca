/*
 * Keeps the Map<String, Any> type argument available at runtime for Gson.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, Any>>()
