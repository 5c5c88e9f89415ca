/*
 * Payload of GenImgRst: a mutable ArrayList of URL strings.
 */
package com.ixvatra.moneu.data

data class GenImgRstData(val urls: ArrayList<String>)
