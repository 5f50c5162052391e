package com.zaltevik.cleanmyhouse.features.settings.sync

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaltevik.cleanmyhouse.standins.CmhSyncStandIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Two devices of one account talk to the sync stand-in the way CmhApiService does: a change made on one comes down to the other. */
class CmhSyncStandInTest {

    private val http = OkHttpClient()

    private fun call(base: String, path: String, body: String?, token: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(base + path).apply {
            if (body != null) post(body.toRequestBody("application/json".toMediaType()))
            if (token != null) header("Authorization", "Token $token")
        }.build()
        return http.newCall(request).execute().use { it.code to it.body!!.string() }
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    @Test
    fun changeOnOneDeviceReachesTheOther() {
        val server = CmhSyncStandIn().start()
        try {
            val base = server.baseUrl + "api/cmh/"
            assertEquals(201, call(base, "auth/register/", """{"email":"ann@example.com","password":"secret-pass"}""").first)
            val wrong = call(base, "auth/login/", """{"username":"ann@example.com","password":"nope"}""")
            assertEquals(400, wrong.first)
            assertTrue(wrong.second.contains("Unable to log in"))
            val tokenA = json(call(base, "auth/login/", """{"username":"ann@example.com","password":"secret-pass","device_id":"A"}""").second)["token"].asString
            val tokenB = json(call(base, "auth/login/", """{"username":"ann@example.com","password":"secret-pass","device_id":"B"}""").second)["token"].asString
            assertEquals(401, call(base, "sync/access/", null).first)
            assertEquals(false, json(call(base, "sync/access/", null, tokenA).second)["has_data"].asBoolean)

            // A uploads everything; B downloads and registers its own local ids.
            call(base, "sync/upload/", """{"device_id":"A","categories":[{"local_id":1,"name":"Kitchen","colour_hex_code":"#f00"}],
                "tasks":[{"local_id":7,"category_id":1,"name":"Mop floor"}]}""", tokenA)
            val download = json(call(base, "sync/download/", null, tokenB).second)
            val task = download.getAsJsonArray("tasks")[0].asJsonObject
            val serverCat = download.getAsJsonArray("categories")[0].asJsonObject["id"].asInt
            assertEquals(serverCat, task["category_id"].asInt)
            call(base, "sync/register-device/", """{"device_id":"B","full_replace":true,"categories":[{"server_id":$serverCat,"local_id":30}],
                "tasks":[{"server_id":${task["id"].asInt},"local_id":40}]}""", tokenB)
            val syncB = json(call(base, "sync/delta/", """{"device_id":"B","last_sync_at":"${download["sync_at"].asString}"}""", tokenB).second)

            // B renames the task; A's delta brings it down under A's local ids.
            val lastA = json(call(base, "sync/delta/", """{"device_id":"A","last_sync_at":null}""", tokenA).second)["sync_at"].asString
            val sent = json(call(base, "sync/delta/", """{"device_id":"B","last_sync_at":"${syncB["sync_at"].asString}",
                "tasks":{"updates":[{"local_id":40,"category_id":30,"name":"Mop kitchen floor"}]}}""", tokenB).second)
            assertEquals(1, sent["counts"].asJsonObject["tasks_updated"].asInt)
            val pulled = json(call(base, "sync/delta/", """{"device_id":"A","last_sync_at":"$lastA"}""", tokenA).second)
            val changed = pulled.getAsJsonArray("tasks").single().asJsonObject
            assertEquals(listOf("Mop kitchen floor", 7, 1), listOf(changed["name"].asString, changed["local_id"].asInt, changed["category_id"].asInt))
            assertEquals(0, pulled.getAsJsonArray("categories").size())

            // A deletes the category; B gets the delete for its own id, and the counts drop.
            call(base, "sync/delta/", """{"device_id":"A","last_sync_at":"${pulled["sync_at"].asString}","categories":{"deletes":[1]}}""", tokenA)
            val gone = json(call(base, "sync/delta/", """{"device_id":"B","last_sync_at":"${sent["sync_at"].asString}"}""", tokenB).second)
            assertEquals(30, gone.getAsJsonArray("categories").single().asJsonObject["local_id"].asInt)
            assertEquals(0, json(call(base, "sync/checksum/", null, tokenA).second)["counts"].asJsonObject["categories"].asInt)
        } finally {
            server.stop()
        }
    }
}
