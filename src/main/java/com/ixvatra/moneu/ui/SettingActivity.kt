package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.Language
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class SettingActivity {

    fun switchLanguage(code: String) {
    }

    private class LanguageChoiceListener(
        private val languageList: List<Language>, // 语言列表
        private val activity: SettingActivity // 传递 Activity 引用以调用 switchLanguage
    ) : BottomSheetUtils.OnChoiceSelectedListener {

        /**
         * An out-of-range position or a language without a code leaves the language unchanged.
         */
        override fun onChoiceSelected(position: Int, text: String) {
            // 获取选中的语言对象
            val selectedLanguage = languageList.getOrNull(position)

            // 安全地切换语言
            selectedLanguage?.code?.let { languageCode ->
                activity.switchLanguage(languageCode)
            }
        }
    }

    private suspend fun CoroutineScope.postReceiveLanguage(
        url: String,
        requestObj: Any?,
        receiveNotify: Response
    ) {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        // Only failures from the post inside this flow reach catch, which reports a network error;
        // exceptions thrown inside collect are not caught there.
        return flow<String> {
            // 发送请求并输出响应内容
            emit(CsGO.post(url, token, account, requestObj))
        }
            .catch {
                // 切换至主线程执行 UI 操作
                withContext(Dispatchers.Main) {
                    receiveNotify.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }.collect { response ->
                // 解析 JSON 响应（需处理异常）
                val result = runCatching {
                    // A malformed body, a type that is not BaseResult, or a null parse result all
                    // fail here and take the parse-error branch.
                    Gson().fromJson(response, receiveNotify.type) as BaseResult
                }

                if (result.isFailure) {
                    Log.e("API", "响应解析失败：$url", result.exceptionOrNull())
                    withContext(Dispatchers.Main) {
                        receiveNotify.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                } else {
                    val receiveNotifyResult = result.getOrThrow()
                    // 处理业务逻辑（仍需确保在主线程）
                    withContext(Dispatchers.Main) {
                        // Code 0 is success and 401 goes to un401; any other code passes the
                        // server message to fail.
                        if (receiveNotifyResult.code == 0) {
                            receiveNotify.success(receiveNotifyResult)
                        } else if (receiveNotifyResult.code == 401) {
                            receiveNotify.un401(receiveNotifyResult.message)
                        } else {
                            receiveNotify.fail(receiveNotifyResult.message)
                        }
                    }
                }
            }
    }

    /**
     * Subclassing TypeToken captures BaseResult as a Type for Gson.
     */
    class ReceiveLanguageType : TypeToken<BaseResult>()
}
