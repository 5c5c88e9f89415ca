/*
 * Wraps one OpenScreenData payload as data on top of BaseResult.
 */
package com.ixvatra.moneu.data

class OpenScreen(
    val data: OpenScreenData
) : BaseResult()
