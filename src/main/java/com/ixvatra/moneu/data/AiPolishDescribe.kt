/*
 * BaseResult subclass whose AiPolishData payload is nullable and may be missing.
 */
package com.ixvatra.moneu.data

data class AiPolishDescribe(val data: AiPolishData?) : BaseResult()
