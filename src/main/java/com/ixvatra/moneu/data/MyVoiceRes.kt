/*
 * Wraps one MyVoiceResData payload as data on top of BaseResult.
 */
package com.ixvatra.moneu.data

class MyVoiceRes(
    val data: MyVoiceResData
) : BaseResult()
