/*
 * Maps emoji tags to image resource IDs in two ways: by text lookup, where a resource name is cut
 * out of a tagged string and resolved against the app's own drawable or mipmap resources at
 * runtime, and by a fixed table that maps server face labels to bundled mipmap constants. The text
 * path runs getDrawableResIdByTag through parseResNameFromTag into Resources.getIdentifier, while
 * getMipmapResId takes a name that is already extracted. Every public method returns 0 when
 * nothing matches, so callers must check for 0 before using the ID.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import com.ixvatra.moneu.R

object EmojiResourceUtils {

    private const val TAG = "ResourceUtils"

    /**
     * 通用方法：通过标识字符串获取drawable资源ID
     * @param context 上下文（用于获取资源）
     * @param tag 包含表情标识的字符串（如"xxx#bq11:"）
     * @param separator 标识分隔符（可选，默认"#"，不同场景可自定义如"$"）
     * @return 对应drawable的资源ID（未找到则返回0）
     */

    fun getDrawableResIdByTag(context: Context, tag: String, separator: String = "#"): Int {
        // 1. 解析标识中的资源名称（按separator分隔）
        val resName = parseResNameFromTag(tag, separator) ?: return 0

        // 2. 通过资源名称获取资源ID（drawable目录）
        return try {
            val packageName = context.packageName  // 自动获取应用包名
            // getIdentifier returns 0 for an unknown name instead of throwing, so a tag such as
            // "x#bq11:" yields the ID of drawable bq11 or 0. The catch only covers errors raised
            // while reaching the resources.
            context.resources.getIdentifier(resName, "drawable", packageName)
        } catch (e: Exception) {
            Log.e(TAG, "找不到drawable资源：$resName", e)
            0
        }
    }

    /**
     * 核心逻辑：根据资源名称动态获取mipmap下的资源ID
     * @param context 上下文（如Activity或ApplicationContext）
     * @param resName 资源名称（如"bq1"，无需加扩展名，系统会自动匹配png/jpg等）
     * @return 资源ID（若未找到返回0）
     */
    fun getMipmapResId(context: Context, resName: String): Int {
        // The name must match exactly, with no extension. The constants in getMipmapResIdByTag
        // carry an "ic_" prefix, so pass the full name, such as "ic_bq1", to reach those.
        return try {
            // 第一步：获取应用包名（每个应用的包名唯一，如"com.example.demo"）
            val packageName = context.packageName

            // 第二步：根据包名、资源名称、资源类型（mipmap）动态查询资源ID
            context.resources.getIdentifier(
                resName,    // 要查找的资源名称
                "mipmap",   // 资源类型（mipmap/drawable/string等）
                packageName // 包名（确保在当前项目资源中查找）
            )
            // 注：若资源不存在，getIdentifier会返回0（不会抛出异常）
        } catch (e: Resources.NotFoundException) {
            // 可选：捕获异常（极少触发，通常返回0即可）
            Log.e(TAG, "找不到mipmap资源：$resName", e)
            0
        } catch (e: Exception) {
            Log.e(TAG, "获取资源ID失败：$resName", e)
            0
        }
    }

    /**
     * 从标识字符串中解析资源名称
     * @param tag 原始标识字符串（如：
     * "我来了666#bq11:老人。。。。下下好"）
     * @param separator 标识分隔符（与主方法保持一致）
     * @return 资源名称（如"bq11"，无效则返回null）
     */
    private fun parseResNameFromTag(tag: String, separator: String): String? {
        // Blank tags and tags without the separator yield null, which makes getDrawableResIdByTag
        // return 0 without touching resources.
        return when {
            // 防御性编程：跳过空字符串或无效格式（不包含分隔符）
            tag.isBlank() || !tag.contains(separator) -> {
                Log.w(TAG, "标识格式错误：$tag，缺少分隔符$separator")
                null
            }
            else -> {
                // 解析标识："#bq11:" → 按"#"分割 → 取第二段"bq11:" → 截取冒号前部分并去除空格
                val parts = tag.split(separator)
                // Only the segment right after the first separator is used. For "我来了666#bq11:老人",
                // splitting on "#" gives ["我来了666", "bq11:老人"], and the part before ":", trimmed,
                // is "bq11". Without a colon the whole segment is kept, and a tag ending in the
                // separator gives an empty name.
                if (parts.size >= 2) parts[1].substringBefore(":").trim() else null
            }
        }
    }

    /**
     * 根据服务端资源标签（如 "remote_face_1"）获取对应的本地 mipmap 资源 ID
     * @param tag 资源标签（与服务端约定的映射关系）
     * @return mipmap 资源 ID（未找到返回 0）
     */
    fun getMipmapResIdByTag(tag: String): Int {
        // Matching is exact and case-sensitive. Only "remote_face_1" through "remote_face_12" are
        // known, so "remote_face_13" or "Remote_face_1" fall through to 0.
        return when {
            TextUtils.equals(tag, "remote_face_1") -> R.mipmap.ic_bq1
            TextUtils.equals(tag, "remote_face_2") -> R.mipmap.ic_bq2
            TextUtils.equals(tag, "remote_face_3") -> R.mipmap.ic_bq3
            TextUtils.equals(tag, "remote_face_4") -> R.mipmap.ic_bq4
            TextUtils.equals(tag, "remote_face_5") -> R.mipmap.ic_bq5
            TextUtils.equals(tag, "remote_face_6") -> R.mipmap.ic_bq6
            TextUtils.equals(tag, "remote_face_7") -> R.mipmap.ic_bq7
            TextUtils.equals(tag, "remote_face_8") -> R.mipmap.ic_bq8
            TextUtils.equals(tag, "remote_face_9") -> R.mipmap.ic_bq9
            TextUtils.equals(tag, "remote_face_10") -> R.mipmap.ic_bq10
            TextUtils.equals(tag, "remote_face_11") -> R.mipmap.ic_bq11
            TextUtils.equals(tag, "remote_face_12") -> R.mipmap.ic_bq12
            else -> 0 // 未找到对应资源
        }
    }

}
