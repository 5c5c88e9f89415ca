/*
 * Predicate that matches any product whose productNo equals the captured product's productNo.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.Product

internal class ProductNoMatcher(
    private val product: Product
) : (Product) -> Boolean {

    override fun invoke(it: Product): Boolean {
        return it.productNo == product.productNo
    }
}
