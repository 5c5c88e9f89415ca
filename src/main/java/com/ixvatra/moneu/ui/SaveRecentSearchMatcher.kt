/*
 * Predicate that matches a string to the keyword, ignoring case.
 */
package com.ixvatra.moneu.ui

internal class SaveRecentSearchMatcher(
    private val keyword: String
) : (String) -> Boolean {
    override fun invoke(it: String) = it.equals(keyword, true)
}
