package com.ixvatra.moneu.data

/**
 * The answer of common/supportedLanguages; data may be absent.
 */
class SupportedLanguages(
    val data: LanguageData?
) : BaseResult()
