/*
 * Pairs category data with the shared BaseResult type it extends.
 */
package com.ixvatra.moneu.data

class AiGateGOry(val data: AiGateGOryData) : BaseResult()
