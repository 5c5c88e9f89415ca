/*
 * Holds an optional list of PlazaProductCommand; the list reference itself may be null.
 */
package com.ixvatra.moneu.data

data class PlazaCommandInfoV2(val productCommands:List<PlazaProductCommand>?)
