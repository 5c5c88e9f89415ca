/*
 * Reads the stored session token and account, runs benefitDesFlow with them and hands each
 * response body to BenefitDesCollector, while errors thrown upstream are routed to
 * handlePayStatusError.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
suspend fun CoroutineScope.loadBenefitDes(url: String, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
    val account = SharedPreferencesUtil.getInstance().account.trim()

    val flow = benefitDesFlow(url, token, account)
        .catch { e ->
            handlePayStatusError(e, callback)
        }

    flow.collect(BenefitDesCollector(this, url, callback))
}
