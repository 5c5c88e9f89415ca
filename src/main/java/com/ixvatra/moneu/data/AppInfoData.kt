/*
 * Carries the list of Info entries inside an AppInfo response.
 */
package com.ixvatra.moneu.data

data class AppInfoData(val infos : List<Info>)
