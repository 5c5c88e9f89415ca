/*
 * Stores the user's language choice in SharedPreferences and applies it app-wide through AppCompat
 * per-app locales, with an empty code meaning "follow the system". setAppLanguage saves first and
 * then applies. initLanguage only reapplies a non-empty saved value. getServerLang and langName
 * read the saved value through CsGO.context and fall back to the device locale or a follow-system
 * label.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.os.LocaleList
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import java.util.Locale

object LanguageUtils {
    // 语言代码
    private const val LANG_EN_US = "en-US"
    /**
     * langName compares the saved value against these hyphenated forms, so a code saved in any
     * other spelling, such as "zh_CN", shows the follow-system label.
     */
    private const val LANG_ZH_CN = "zh-CN"
    private const val LANG_ZH_TW = "zh-TW"
    private const val LANG_KO_KR = "ko-KR"
    private const val LANG_JA_JP = "ja-JP"

    /**
     * saveLanguage and getSavedLanguage share this one private preferences file, and "" under
     * KEY_LANGUAGE means no explicit choice.
     */
    private const val PREF_NAME = "app_settings"
    private const val KEY_LANGUAGE = "selected_language"
    
    /**
     * 设置应用语言
     * @param context 上下文
     * @param languageCode 语言代码 （例如 "zh"、"en"、"ja"、"ko"）
     */
    fun setAppLanguage(context: Context, languageCode: String) {
        Log.i("switchLanguage", "languageCode = $languageCode")
        // Saving comes first, so getSavedLanguage already returns the new code if applying the
        // locale recreates activities.
        saveLanguage(context, languageCode)
        applyLanguage(context, languageCode)
    }

    /**
     * 从保存中恢复语言设置
     */
    fun setAppLanguage(context: Context) {
        // Reapplies the stored code. With nothing stored, this saves "" again and clears the app
        // locale list, so the system language is used.
        setAppLanguage(context, getSavedLanguage(context))
    }

    /**
     * 应用语言设置
     */
    private fun applyLanguage(context: Context, languageCode: String) {
        // For "", forLanguageTag gives the root locale, which is why the empty case is handled on
        // its own below.
        val locale = Locale.forLanguageTag(languageCode)

        // 使用 AppCompat API 应用语言，AppCompat 内部根据系统版本用最合适的方式处理
        AppCompatDelegate.setApplicationLocales(
            if (languageCode.isEmpty()) LocaleListCompat.getEmptyLocaleList()
            else LocaleListCompat.create(locale)
        )
    }

    /**
     * 保存语言代码到 SharedPreferences
     */
    private fun saveLanguage(context: Context, languageCode: String) {
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString(KEY_LANGUAGE, languageCode)
            // apply() writes to disk asynchronously, but the in-memory value is visible to
            // getSavedLanguage at once.
            apply()
        }
    }

    /**
     * 更新语言上下文
     */
    private fun updateContext(context: Context, languageCode: String): Context {
        // Unlike applyLanguage, this also changes the JVM default locale and returns a new context
        // whose configuration carries the locale.
        val locale = Locale.forLanguageTag(languageCode)
        Locale.setDefault(locale)

        // 同时设置到 AndroidX AppCompat 的 LocaleList，这样 AppCompat 内部使用的 per-app 语言
        // （以及某些 API）也会使用相同的语言，使 getResources()/getString() 返回对应本地化内容
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.create(locale)
        )

        val config = context.resources.configuration
        config.setLocales(LocaleList(locale))
        return context.createConfigurationContext(config)
    }

    /**
     * 获取已保存的语言代码
     */
    fun getSavedLanguage(context: Context): String {
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return sharedPref.getString(KEY_LANGUAGE, "") ?: ""
    }

    fun getServerLang(): String {
        // An explicit choice wins and is returned exactly as stored, for example "ko-KR".
        val userLanguage = getSavedLanguage(CsGO.context)
        if (userLanguage.isNotEmpty()) {
            return userLanguage
        }

        val locale = Locale.getDefault()
        // Examples: zh-Hant gives "zh-TW", and a zh locale with no script gives "zh-CN" whatever
        // its country. fr_FR gives "fr_FR" with an underscore, unlike the hyphenated constants,
        // and a bare fr gives "fr".
        return when (val lang = locale.language.lowercase(Locale.ROOT)) {
            "zh" -> when {
                locale.script.isNotEmpty() && locale.script == "Hans" -> LANG_ZH_CN
                locale.script.isNotEmpty() && locale.script == "Hant" -> LANG_ZH_TW
                else -> LANG_ZH_CN // 默认中文
            }

            "ko" -> LANG_KO_KR
            "ja" -> LANG_JA_JP
            "en" -> LANG_EN_US
            else -> {
                val country = locale.country.uppercase(Locale.ROOT)
                if (country.isNotEmpty()) {
                    "${lang}_${country}"
                } else {
                    lang
                }
            }
        }
    }

    /**
     * 初始化语言
     */
    fun initLanguage(context: Context): Context {
        // Only a non-empty code is applied, so with nothing saved the current app locale list is
        // left as it is.
        val savedLang = getSavedLanguage(context)
        if (savedLang.isNotEmpty()) {
            applyLanguage(context, savedLang)
        }

        // The context comes back unchanged because the locale takes effect through AppCompat, not
        // through a wrapped context.
        return context
    }

    // 根据语言代码显示本地化名称
    fun langName() = when (getSavedLanguage(CsGO.context)) {
        // Only the five constant codes have names; "" or any other stored code shows the
        // follow_system string.
        LANG_EN_US -> "English"
        LANG_ZH_CN -> "简体中文"
        LANG_ZH_TW -> "繁體中文"
        LANG_KO_KR -> "한국어"
        LANG_JA_JP -> "日本語"
        else ->  CsGO.context.getString(R.string.follow_system)
    }

}
