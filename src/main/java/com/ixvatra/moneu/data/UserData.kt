package com.ixvatra.moneu.data

data class UserData(
    val userInfo: UserInfo
)
