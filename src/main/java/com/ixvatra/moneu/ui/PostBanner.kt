package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.postBanner(action: String, params: Any, callback: Response<BaseResult>) {
        val tkn = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        // Exceptions thrown by the request reach loadBannerNetError, but catch only covers
        // upstream, so errors thrown inside the collector pass through.
        flow {
            loadBannerFetch(action, tkn, account, params)
        }.catch {
            loadBannerNetError(callback)
        }.collect(BannerCollector(this, action, callback))
    }
