package com.ixvatra.moneu.testing

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * Accounts at the backend stand-in, which every test of a run shares: a fresh phone account (the
 * one phone logins reach is closed first, so no points or invites carry over from other tests),
 * and friends who sign up with an invite code from outside the app (the app's own session stays).
 */
object Accounts {
    /** Signs the app in to a new, empty phone account. */
    fun freshPhoneAccount() {
        Session.logIn()
        post("user/logoff", "{}", session())
        SharedPreferencesUtil.getInstance().clearAll()
        Session.logIn()
    }

    /** The signed-in user's invite code, as user/info gives it. */
    fun myInviteCode(): String = myInfo("inviteCode")

    /** The signed-in user's name, as user/info gives it. */
    fun myNickName(): String = myInfo("nickName")

    private fun myInfo(field: String): String = myUserInfo()[field].asString

    /** The signed-in user's userInfo, as user/info gives it. */
    fun myUserInfo(): JsonObject =
        post("user/info", "{}", session()).getAsJsonObject("data").getAsJsonObject("userInfo")

    /** A friend's phone signs up with [inviteCode]; the stand-in credits the inviter. */
    fun friendSignsUp(inviteCode: String) {
        post("login/withMobile", """{"mobile":"friend","verification":"code","inviteCode":"$inviteCode"}""", null)
    }

    private fun session(): String {
        val prefs = SharedPreferencesUtil.getInstance()
        return "SESS=${prefs.getString("userToken", "")}; user_id=${prefs.account}"
    }

    private fun post(path: String, body: String, cookie: String?): JsonObject {
        val connection = URL("${CsGO.scheme}://${CsGO.host}/moneu/android/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (cookie != null) connection.setRequestProperty("Cookie", cookie)
        connection.outputStream.use { it.write(body.toByteArray()) }
        val answer = connection.inputStream.bufferedReader().use { it.readText() }
        val json = JsonParser.parseString(answer).asJsonObject
        check(json["code"].asInt == 0) { "$path: $answer" }
        return json
    }
}
