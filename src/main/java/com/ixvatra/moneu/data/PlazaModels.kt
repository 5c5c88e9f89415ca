/*
 * Wraps nullable PlazaModelData in a subtype of BaseResult.
 */
package com.ixvatra.moneu.data

data class PlazaModels(
    val data: PlazaModelData?
) : BaseResult()
