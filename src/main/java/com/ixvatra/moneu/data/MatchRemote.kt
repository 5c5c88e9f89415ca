/*
 * Response type that extends BaseResult with a single MatchRemoteData payload.
 */
package com.ixvatra.moneu.data

class MatchRemote(
    val data: MatchRemoteData, // 数据
) : BaseResult()
