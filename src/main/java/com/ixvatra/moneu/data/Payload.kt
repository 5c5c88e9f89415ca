/*
 * Holds one result string; two payloads are equal when their strings match.
 */
package com.ixvatra.moneu.data

data class Payload(val result: String)
