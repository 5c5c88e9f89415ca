/*
 * Pairs one list of plaza models with its paging info; both may be null.
 */
package com.ixvatra.moneu.data

data class PlazaModelData(
    val models: List<PlazaModel>?,
    val pageInfo: PlazaPageInfo?
)
