/*
 * Holds one nullable setting string, so readers must handle absence.
 */
package com.ixvatra.moneu.data

data class AiPolishData(val setting:String?)
