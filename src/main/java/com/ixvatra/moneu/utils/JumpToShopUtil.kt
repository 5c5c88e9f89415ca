/*
 * Opens a shop page in whichever app handles web links, by normalising the given URL to http or
 * https and firing an ACTION_VIEW intent. Blank input and unknown schemes both fall back to an
 * https address built from the shop domain constant, and launch errors are logged instead of
 * thrown.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object JumpToShopUtil {

    /**
     * 天猫店铺域名
     */
    private const val TMALL_SHOP_DOMAIN = "demo-store.example"



    fun jumpToTmallShopFromTaobao(context: Context, url: String) {
        // 1. 规范空输入（非空白字符串兜底）
        val urlToParse =
            url.trim().takeIf { it.isNotEmpty() } ?: "taobao://$TMALL_SHOP_DOMAIN"

        // 2. 生成目标 URL 字符串
        val targetUrl = when {
            // 情况1：taobao:// 格式 → 替换为 https://
            urlToParse.startsWith("taobao://", ignoreCase = true) ->
                urlToParse.replaceFirst("taobao://", "https://", ignoreCase = true)

            // 情况2：已是 HTTP/HTTPS 格式 → 原样使用
            urlToParse.startsWith("https://", ignoreCase = true) ||
                    urlToParse.startsWith("http://", ignoreCase = true) -> urlToParse

            // 情况3：非法格式 → 用默认天猫地址兜底
            else -> {
                "https://$TMALL_SHOP_DOMAIN"
            }
        }

        // 3. 安全跳转（捕获所有异常）
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).apply {
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // If no app can handle the link, startActivity throws ActivityNotFoundException, and
            // runCatching turns that into a log entry.
            context.startActivity(intent)
        }.onFailure { e ->
            Log.e("JumpToShopUtil", "打开天猫网页店铺异常: ${e.message}", e)
        }
    }

}
