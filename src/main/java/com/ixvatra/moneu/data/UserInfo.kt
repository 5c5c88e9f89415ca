/*
 * Holds a user's profile and membership fields, and works out whether the membership is permanent.
 */
package com.ixvatra.moneu.data

data class UserInfo(
    val amount: String,
    val points: Int = 0,
    val authorStatus: Int,
    val avatar: String,
    val benefits: List<Benefit>,
    val memberLevel: Int,
    val memberServiceDeadline: String?,
    val nickName: String,
    val imAccountId: String?,
    val imToken: String?,
    val wxBind: Boolean,
    val identityAuth: Boolean,
    val gender: String,
    val inviteCode: String?=null
){
    /**
     * Permanent means a nonzero level with no deadline: level 2 with a null deadline gives true,
     * and level 0 always gives false.
     */
    fun isPermanentMember(): Boolean {
        return memberLevel != 0 && memberServiceDeadline == null
    }
}
