package com.ixvatra.moneu.data

import com.google.gson.Gson
import com.google.gson.JsonArray

/**
 * The envelope with its payload: BaseResult's code and message plus data of type T. An empty one
 * serializes to {"code":0,"message":""}, the body many calls send.
 */
open class BaseResponse<T> : BaseResult() {
    val data: T? = null

    /**
     * data as a list of cls: a JSON array as it is, or the first array member of an object
     * (e.g. {"products":[…]}); anything else gives an empty list.
     */
    fun <E> convertArr(cls: Class<E>): List<E> {
        val gson = Gson()
        var tree = gson.toJsonTree(data)
        if (tree.isJsonObject) {
            tree = tree.asJsonObject.entrySet().firstOrNull { it.value.isJsonArray }?.value ?: JsonArray()
        }
        if (!tree.isJsonArray) return emptyList()
        return tree.asJsonArray.map { gson.fromJson(it, cls) }
    }
}
