package com.ixvatra.moneu.data

/**
 * Pairs lists of benefit descriptions with member products in one payload.
 */
data class BenefitDescData(
    val benefitDescs: List<BenefitDescX>,
    val memberProducts: List<MemberProductX>
)
