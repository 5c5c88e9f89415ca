/*
 * Immutable wrapper around a required, non-null list of Product entries.
 */
package com.ixvatra.moneu.data

data class DeviceData(

    val products: List<Product>

)
