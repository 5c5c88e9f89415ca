/*
 * BaseResult subclass carrying a required, non-null GenImgStyleData payload.
 */
package com.ixvatra.moneu.data

class GenImgStyle(val data: GenImgStyleData) : BaseResult()
