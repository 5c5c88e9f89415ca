/*
 * Adds a required CommonLinkData payload to BaseResult; as a plain class it gets no generated
 * equals or copy.
 */
package com.ixvatra.moneu.data

class CommonLink(
    val data: CommonLinkData
) : BaseResult()
