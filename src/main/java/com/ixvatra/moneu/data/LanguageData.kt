/*
 * Groups a default language with the language list; both may be null.
 */
package com.ixvatra.moneu.data

data class LanguageData(
    val defaultLanguage: DefaultLanguage?,
    val languages: List<Language>?
)
