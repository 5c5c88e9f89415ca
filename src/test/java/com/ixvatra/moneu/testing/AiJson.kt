package com.ixvatra.moneu.testing

/** One AI of a list answer (object/list, chat/plaza), with every field the app's data class has. */
fun aiJson(
    objectId: String,
    name: String,
    nickName: String = "",
    desc: String = "",
    productName: String? = null,
    version: Int = 1,
): String {
    val products = if (productName == null) "[]" else
        """[{"activeStatus":1,"avatarUrl":"","deviceNo":"A1","gifUrl":"","pauseCommand":"","productDesc":"","productFunc":[],"blueToothNameRegex":"MYA1.*","productName":"$productName","productNo":"p1","temperature":0,"lastConnected":0,"isConnected":false}]"""
    return """{"authorShopInfo":{"jdLink":"","redBookLink":"","taobaoLink":"","tiktokLink":"","tmallLink":""},"avatarUrl":"https://img.example/$objectId.png","bg":"","desc":"$desc","name":"$name","nickName":"$nickName","objectId":"$objectId","playedCount":"0","products":$products,"temperature":0,"version":$version,"visibleType":2,"chatType":1,"status":1,"visibleTypeDesc":"","botDetailConfs":[],"statusDesc":""}"""
}

/** The data of a list answer: objects plus pageInfo. */
fun aiListData(vararg ais: String): String =
    """{"objects":[${ais.joinToString(",")}],"pageInfo":{"begin":"0","currentPage":1,"offset":100,"pageSize":${ais.size}}}"""
