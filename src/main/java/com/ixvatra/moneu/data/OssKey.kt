/*
 * Pairs an OssKeyData payload, held in data, with the members BaseResult provides.
 */
package com.ixvatra.moneu.data

class OssKey(val data: OssKeyData): BaseResult()
