/*
 * BaseResult subclass carrying a required, non-null GenImgRstData payload.
 */
package com.ixvatra.moneu.data

class GenImgRst(val data: GenImgRstData) : BaseResult() {

}
