package com.ixvatra.moneu.data

/**
 * Holds the rule detail URL string attached to a Benefit.
 */
data class BenefitAttr(
    val ruleDetailUrl: String
)
