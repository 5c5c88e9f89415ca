/*
 * Benefit record; isView is the only field that can be reassigned after construction.
 */
package com.ixvatra.moneu.data

data class Benefit(
    val benefitName: String,
    val userBenefitDesc: String,
    val userBenefitNo: String,
    var isView: Boolean = false,
    val benefitAttr: BenefitAttr
)
