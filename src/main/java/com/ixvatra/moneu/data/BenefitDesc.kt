package com.ixvatra.moneu.data

/**
 * Response wrapper extending BaseResult, carrying a single BenefitDescData payload.
 */
data class BenefitDesc(
    val data: BenefitDescData
) : BaseResult()
