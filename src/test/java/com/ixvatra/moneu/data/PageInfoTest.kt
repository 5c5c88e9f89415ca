package com.ixvatra.moneu.data

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * What the list requests send as pageInfo: page paging in currentPage/pageSize, cursor paging in
 * begin/offset, and the defaults (begin "0", 100 from there).
 */
class PageInfoTest {
    private fun pageInfo(request: Any) = JsonParser.parseString(Gson().toJson(request)).asJsonObject["pageInfo"].asJsonObject

    @Test
    fun pagingShapes() {
        val defaults = Gson().toJsonTree(PageInfo()).asJsonObject
        assertEquals("0", defaults["begin"].asString)
        assertEquals(0, defaults["currentPage"].asInt)
        assertEquals(100, defaults["offset"].asInt)
        assertEquals(0, defaults["pageSize"].asInt)

        // the points records ask for page N of 20 at a time
        val records = pageInfo(ListPointsRecordRequest(pageInfo = PageInfo(currentPage = 3, pageSize = 20)))
        assertEquals(3, records["currentPage"].asInt)
        assertEquals(20, records["pageSize"].asInt)

        // first pages by default
        assertEquals(1, pageInfo(ListPointsRecordRequest())["currentPage"].asInt)
        assertEquals(100, pageInfo(ListPointsMallRequest())["pageSize"].asInt)
        val invites = pageInfo(InviteRecordListRequest())
        assertEquals(1, invites["currentPage"].asInt)
        assertEquals(10, invites["pageSize"].asInt)

        // the story dialogues page from a dialogue number: begin is the cursor, offset how many
        val dialogues = Gson().toJsonTree(PageInfo(begin = "d-12", offset = 5)).asJsonObject
        assertEquals("d-12", dialogues["begin"].asString)
        assertEquals(5, dialogues["offset"].asInt)
        assertEquals(0, dialogues["pageSize"].asInt)
    }
}
