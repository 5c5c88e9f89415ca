package com.ixvatra.moneu.data

/**
 * The answer of user/info: the signed-in user's profile under data.userInfo.
 */
class User(
    val data: UserData
) : BaseResult()
