/*
 * Supplies one shared Gson whose Map<String, Any> targets go through MapDeserializer. That
 * deserializer copies a JSON object's entries in order and turns primitives into Boolean, Number
 * or String. It hands nested objects back to itself through the same map type, so a tree of
 * objects becomes nested LinkedHashMaps.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object SseDataParser {
    /**
     * Built on the first read of gson, then reused by every caller.
     */
    private val gsonDelegate: Lazy<Gson> = lazy {
        GsonBuilder()
            .registerTypeAdapter(MapTypeToken().type, MapDeserializer())
            .create()
    }
    val gson: Gson
        get() = gsonDelegate.value

    class MapDeserializer : JsonDeserializer<Any> {

        val mapType: Type = MapTypeToken().type

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Any {
            // LinkedHashMap keeps the JSON key order, so {"b":1,"a":2} stays b then a.
            val result = LinkedHashMap<String, Any>()
            for ((key, value) in json.asJsonObject.entrySet()) {
                // Null members are dropped, so {"x":null} yields an empty map rather than an entry
                // holding null.
                if (value.isJsonNull) {
                    continue
                }
                result[key] = when {
                    value.isJsonPrimitive -> {
                        val primitive = value.asJsonPrimitive
                        when {
                            primitive.isBoolean -> primitive.asBoolean
                            primitive.isNumber -> primitive.asNumber
                            else -> primitive.asString
                        }
                    }

                    // Arrays go to Gson as List<Any> and do not pass through this deserializer.
                    value.isJsonArray -> context.deserialize<Any>(value, ListTypeToken().type)
                    value.isJsonObject -> context.deserialize<Any>(value, mapType)
                    else -> value.toString()
                }
            }
            return result
        }
    }
}

/**
 * The type JSON arrays inside a map are read as.
 */
class ListTypeToken : TypeToken<List<Any>>()
