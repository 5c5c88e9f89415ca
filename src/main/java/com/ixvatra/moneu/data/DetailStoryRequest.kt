/*
 * Carries the single object id that identifies which story's detail is requested.
 */
package com.ixvatra.moneu.data

data class DetailStoryRequest(

    val objectId: String

)
