// Stand-in for the app's own sync server (the CMH API at 203.0.113.10:39366 that CmhApiService calls through
// ApiClient): accounts with hashed passwords, "Token <token>" sessions, devices with their local-id <-> server-id
// mappings, and the synced rows (categories, tasks, task_histories, master_tasks) kept in memory. It answers every
// CmhApiService endpoint (auth register/login/logout/fcm-token; sync access/checksum/download/register-device/
// upload/delta) with JSON keyed as the sync DTOs' serialized names. A delta applies the client's inserts, updates
// and deletes and returns what other devices changed since the client's last_sync_at.
// Point the app at it with the default-preference key BASE_URL_PREF (value: baseUrl, e.g. http://127.0.0.1:8092/).
// Standalone: java ... com.zaltevik.cleanmyhouse.standins.CmhSyncStandIn [port]   (default port 8092)
package com.zaltevik.cleanmyhouse.standins

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs

class CmhSyncStandIn(
    private val port: Int = 0,
    /** The HMAC secret the client signs with; blank (the app's SYNC_HMAC_SECRET) means requests are not signed. */
    private val hmacSecret: String = "",
    /** Whether new accounts get sync access (the paid tier the access endpoint reports). */
    private val grantAccess: Boolean = true,
) {

    companion object {
        /** Default-SharedPreferences key ApiClient reads to replace the fixed sync base URL. */
        const val BASE_URL_PREF = "sync_server_url"

        private const val PREFIX = "/api/cmh/"

        /** Entity lists in the order they are applied, so references to earlier kinds resolve. */
        private val TYPES = listOf("categories", "master_tasks", "tasks", "task_histories")
        private val SINGULAR = mapOf("categories" to "category", "master_tasks" to "master_task", "tasks" to "task", "task_histories" to "task_history")

        /** A reference field, the list it points into, and the field that carries the server id beside it. */
        private class Ref(val field: String, val target: String, val serverField: String?)

        private val REFS = mapOf(
            "categories" to emptyList(),
            "master_tasks" to listOf(Ref("category_id", "categories", null)),
            "tasks" to listOf(
                Ref("category_id", "categories", null),
                Ref("master_list_id", "master_tasks", null),
                Ref("parent_task_id", "tasks", "parent_task_server_id"),
                Ref("history_task_id", "tasks", "history_task_server_id"),
            ),
            "task_histories" to listOf(
                Ref("task_id", "tasks", "task_server_id"),
                Ref("history_task_id", "tasks", "history_task_server_id"),
            ),
        )

        @JvmStatic
        fun main(args: Array<String>) {
            val server = CmhSyncStandIn(args.getOrNull(0)?.toInt() ?: 8092).start()
            println("CMH sync stand-in at ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }

    private class Row(val serverId: Int, var data: JsonObject, var deleted: Boolean, var changedAt: Instant, var changedBy: String?)

    private class Device(val id: String) {
        var name: String? = null
        var fcmToken: String? = null
        val localToServer = TYPES.associateWith { HashMap<Int, Int>() }
        val serverToLocal = TYPES.associateWith { HashMap<Int, Int>() }

        fun map(type: String, localId: Int, serverId: Int) {
            localToServer[type]!!.remove(localId)?.let { serverToLocal[type]!!.remove(it) }
            serverToLocal[type]!!.remove(serverId)?.let { localToServer[type]!!.remove(it) }
            localToServer[type]!![localId] = serverId
            serverToLocal[type]!![serverId] = localId
        }

        fun clear() {
            localToServer.values.forEach { it.clear() }
            serverToLocal.values.forEach { it.clear() }
        }
    }

    private class Account(val id: Int, val email: String, val salt: ByteArray, val passwordHash: ByteArray, var hasAccess: Boolean) {
        val tier: String? get() = if (hasAccess) "premium" else null
        val devices = LinkedHashMap<String, Device>()
        val rows = TYPES.associateWith { TreeMap<Int, Row>() }
        fun device(id: String) = devices.getOrPut(id) { Device(id) }
    }

    private class Session(val account: Account, val deviceId: String?) {
        var fcmToken: String? = null
    }

    private val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Session>()
    private val random = SecureRandom()
    private var nextServerId = 1
    private var lastStamp = Instant.EPOCH
    private lateinit var server: HttpServer
    private lateinit var executor: ExecutorService

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): CmhSyncStandIn {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        executor = Executors.newFixedThreadPool(4)
        server.executor = executor
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private class Reply(val code: Int, val body: JsonElement?)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.readBytes()
            synchronized(this) { route(exchange, body) }
        } catch (e: Exception) {
            Reply(400, detail("Malformed request: ${e.message}"))
        }
        val bytes = reply.body?.toString()?.toByteArray(Charsets.UTF_8)
        if (bytes == null) {
            exchange.sendResponseHeaders(reply.code, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun route(exchange: HttpExchange, raw: ByteArray): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.removePrefix(PREFIX).trimEnd('/')
        val query = exchange.requestURI.rawQuery?.split("&")?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } ?: emptyMap()
        val body = if (raw.isEmpty()) JsonObject() else JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject

        when (method to path) {
            "POST" to "auth/register" -> return register(body)
            "POST" to "auth/login" -> return login(body)
        }
        val header = exchange.requestHeaders.getFirst("Authorization")
            ?: return Reply(401, detail("Authentication credentials were not provided."))
        val session = sessions[header.removePrefix("Token ").trim()]
            ?: return Reply(401, detail("Invalid token."))
        if (hmacSecret.isNotBlank() && method in setOf("POST", "PUT", "PATCH") && !signatureValid(exchange, raw)) {
            return Reply(403, detail("Invalid request signature."))
        }
        val account = session.account
        return when (method to path) {
            "POST" to "auth/logout" -> { sessions.values.remove(session); Reply(200, detail("Logged out.")) }
            "POST" to "auth/fcm-token" -> fcmToken(session, body)
            "GET" to "sync/access" -> Reply(200, JsonObject().apply {
                addProperty("has_access", account.hasAccess)
                addProperty("tier", account.tier)
                add("expires_at", JsonNull.INSTANCE)
                addProperty("has_data", TYPES.any { t -> account.rows[t]!!.values.any { !it.deleted } })
            })
            "GET" to "sync/checksum" -> Reply(200, checksums(account))
            "GET" to "sync/download" -> download(account, query["device_id"])
            "POST" to "sync/register-device" -> requireAccess(account) ?: registerDevice(account, body)
            "POST" to "sync/upload" -> requireAccess(account) ?: upload(account, body)
            "POST" to "sync/delta" -> requireAccess(account) ?: delta(account, body)
            else -> Reply(404, detail("Not found."))
        }
    }

    // ── auth ──────────────────────────────────────────────────────────────────

    private fun register(body: JsonObject): Reply {
        val email = body.str("email")?.trim()?.lowercase()
        val password = body.str("password")
        val errors = JsonObject()
        if (email == null || !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) errors.add("email", list("Enter a valid email address."))
        else if (accounts.containsKey(email)) errors.add("email", list("An account with this email already exists."))
        if (password == null || password.length < 8) errors.add("password", list("This password is too short. It must contain at least 8 characters."))
        if (errors.size() > 0) return Reply(400, errors)
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val account = Account(accounts.size + 1, email!!, salt, hash(password!!, salt), grantAccess)
        accounts[email] = account
        return Reply(201, JsonObject().apply {
            addProperty("message", "Registration successful. You can now log in.")
            add("user", JsonObject().apply { addProperty("id", account.id); addProperty("email", account.email) })
        })
    }

    private fun login(body: JsonObject): Reply {
        val account = body.str("username")?.trim()?.lowercase()?.let { accounts[it] }
        val password = body.str("password") ?: ""
        if (account == null || !MessageDigest.isEqual(hash(password, account.salt), account.passwordHash)) {
            return Reply(400, JsonObject().apply { add("non_field_errors", list("Unable to log in with provided credentials.")) })
        }
        val deviceId = body.str("device_id")
        deviceId?.let { account.device(it).name = body.str("device_name") }
        val token = ByteArray(20).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        sessions[token] = Session(account, deviceId)
        return Reply(200, JsonObject().apply { addProperty("token", token) })
    }

    private fun fcmToken(session: Session, body: JsonObject): Reply {
        val token = body.str("fcm_token")?.takeIf { it.isNotBlank() }
            ?: return Reply(400, JsonObject().apply { add("fcm_token", list("This field is required.")) })
        val device = session.deviceId?.let { session.account.device(it) }
        if (device != null) device.fcmToken = token else session.fcmToken = token
        return Reply(200, detail("FCM token saved."))
    }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    /** Checks X-Signature = hex HMAC-SHA256 of "<X-Timestamp>.<body>" with a timestamp within five minutes. */
    private fun signatureValid(exchange: HttpExchange, raw: ByteArray): Boolean {
        val timestamp = exchange.requestHeaders.getFirst("X-Timestamp")?.toLongOrNull() ?: return false
        val signature = exchange.requestHeaders.getFirst("X-Signature") ?: return false
        if (abs(System.currentTimeMillis() / 1000 - timestamp) > 300) return false
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(hmacSecret.toByteArray(), "HmacSHA256"))
        val expected = mac.doFinal("$timestamp.".toByteArray() + raw).joinToString("") { "%02x".format(it) }
        return MessageDigest.isEqual(expected.toByteArray(), signature.toByteArray())
    }

    private fun requireAccess(account: Account): Reply? =
        if (account.hasAccess) null else Reply(403, detail("Sync access not enabled for this account."))

    // ── sync ──────────────────────────────────────────────────────────────────

    private fun download(account: Account, deviceId: String?): Reply {
        val device = deviceId?.let { account.devices[it] }
        val out = JsonObject()
        out.addProperty("sync_at", stamp().toString())
        for (type in TYPES) {
            out.add(type, JsonArray().apply { account.rows[type]!!.values.filter { !it.deleted }.forEach { add(rowJson(account, type, it, device)) } })
        }
        out.add("checksums", checksums(account))
        return Reply(200, out)
    }

    private fun registerDevice(account: Account, body: JsonObject): Reply {
        val deviceId = body.str("device_id") ?: return required("device_id")
        val device = account.device(deviceId)
        if (body.get("full_replace")?.asBoolean == true) device.clear()
        val mapped = JsonObject()
        val rejected = JsonArray()
        for (type in TYPES) {
            var count = 0
            for (m in body.getAsJsonArray(type) ?: JsonArray()) {
                val serverId = m.asJsonObject.int("server_id")
                val localId = m.asJsonObject.int("local_id")
                if (serverId == null || localId == null || account.rows[type]!![serverId] == null) {
                    rejected.add(JsonObject().apply { addProperty("entity_type", SINGULAR[type]); addProperty("server_id", serverId); addProperty("local_id", localId) })
                    continue
                }
                device.map(type, localId, serverId)
                count++
            }
            mapped.addProperty(type, count)
        }
        return Reply(200, JsonObject().apply { add("mapped", mapped); add("rejected", rejected) })
    }

    /** Full upload: the device's data replaces the account's; earlier rows become deletes for the other devices. */
    private fun upload(account: Account, body: JsonObject): Reply {
        val deviceId = body.str("device_id") ?: return required("device_id")
        val device = account.device(deviceId)
        for (type in TYPES) account.rows[type]!!.values.filter { !it.deleted }.forEach { markDeleted(it, deviceId) }
        device.clear()
        val pending = mutableListOf<Triple<String, Row, JsonObject>>()
        val counts = JsonObject()
        for (type in TYPES) {
            val list = body.getAsJsonArray(type) ?: JsonArray()
            list.forEach { pending.add(Triple(type, store(account, device, type, it.asJsonObject).first, it.asJsonObject)) }
            counts.addProperty(type, list.size())
        }
        pending.forEach { (type, row, dto) -> resolveRefs(account, device, type, row, dto, JsonArray()) }
        return Reply(200, JsonObject().apply { addProperty("sync_at", stamp().toString()); add("counts", counts) })
    }

    private fun delta(account: Account, body: JsonObject): Reply {
        val deviceId = body.str("device_id") ?: return required("device_id")
        val lastSyncAt = body.str("last_sync_at")?.let {
            runCatching { Instant.parse(it) }.getOrNull()
                ?: return Reply(400, JsonObject().apply { add("last_sync_at", list("Invalid timestamp.")) })
        }
        val device = account.device(deviceId)
        val counts = JsonObject()
        val errors = JsonArray()
        val pending = mutableListOf<Triple<String, Row, JsonObject>>()
        for (type in TYPES) {
            val group = body.getAsJsonObject(type) ?: JsonObject()
            var created = 0
            var updated = 0
            for (dto in (group.getAsJsonArray("inserts") ?: JsonArray()) + (group.getAsJsonArray("updates") ?: JsonArray())) {
                val (row, isNew) = store(account, device, type, dto.asJsonObject)
                if (isNew) created++ else updated++
                pending.add(Triple(type, row, dto.asJsonObject))
            }
            counts.addProperty("${type}_created", created)
            counts.addProperty("${type}_updated", updated)
        }
        pending.forEach { (type, row, dto) -> resolveRefs(account, device, type, row, dto, errors) }
        for (type in TYPES) {
            var deleted = 0
            for (localId in body.getAsJsonObject(type)?.getAsJsonArray("deletes") ?: JsonArray()) {
                val row = device.localToServer[type]!![localId.asInt]?.let { account.rows[type]!![it] } ?: continue
                if (!row.deleted) { markDeleted(row, deviceId); deleted++ }
            }
            counts.addProperty("${type}_deleted", deleted)
        }

        val out = JsonObject()
        out.addProperty("sync_at", stamp().toString())
        for (type in TYPES) {
            val changed = account.rows[type]!!.values.filter { row ->
                row.changedBy != deviceId && (lastSyncAt == null || row.changedAt.isAfter(lastSyncAt)) &&
                    (!row.deleted || device.serverToLocal[type]!!.containsKey(row.serverId))
            }
            out.add(type, JsonArray().apply { changed.forEach { add(rowJson(account, type, it, device)) } })
        }
        out.add("counts", counts)
        out.add("checksums", checksums(account))
        out.add("validation_errors", errors)
        return Reply(200, out)
    }

    // ── rows ──────────────────────────────────────────────────────────────────

    /** Inserts or updates the row a device sends (matched through its local_id); references resolve later. */
    private fun store(account: Account, device: Device, type: String, dto: JsonObject): Pair<Row, Boolean> {
        val localId = dto.int("local_id")
        val data = dto.deepCopy()
        listOf("id", "local_id", "server_id").forEach { data.remove(it) }
        REFS[type]!!.forEach { ref -> ref.serverField?.let { data.remove(it) } }
        if (data.str("updated_at") == null) data.addProperty("updated_at", isoSeconds(Date()))
        val deleted = data.get("deleted")?.asBoolean ?: false
        val existing = localId?.let { device.localToServer[type]!![it] }?.let { account.rows[type]!![it] }
        if (existing != null) {
            existing.data = data
            existing.deleted = deleted
            existing.changedAt = stamp()
            existing.changedBy = device.id
            return existing to false
        }
        val row = Row(nextServerId++, data, deleted, stamp(), device.id)
        account.rows[type]!![row.serverId] = row
        localId?.let { device.map(type, it, row.serverId) }
        return row to true
    }

    /** Turns the device's local ids in reference fields into server ids (a sent *_server_id wins). */
    private fun resolveRefs(account: Account, device: Device, type: String, row: Row, dto: JsonObject, errors: JsonArray) {
        for (ref in REFS[type]!!) {
            val hint = ref.serverField?.let { dto.int(it) }?.takeIf { account.rows[ref.target]!!.containsKey(it) }
            val value = dto.int(ref.field)
            val resolved = when {
                hint != null -> hint
                value == null || value <= 0 -> value
                else -> device.localToServer[ref.target]!![value]
            }
            if (value != null && value > 0 && resolved == null) {
                errors.add(JsonObject().apply {
                    addProperty("entity_type", SINGULAR[type])
                    addProperty("local_id", dto.int("local_id"))
                    add("errors", JsonObject().apply { add(ref.field, list("No ${SINGULAR[ref.target]} with local id $value on this device.")) })
                })
            }
            row.data.addProperty(ref.field, resolved ?: if (ref.field == "master_list_id") 0 else null)
        }
    }

    private fun markDeleted(row: Row, deviceId: String) {
        row.deleted = true
        row.data.addProperty("deleted", true)
        row.changedAt = stamp()
        row.changedBy = deviceId
    }

    /** A row as one device sees it: references as its local ids where it has them, server ids otherwise. */
    private fun rowJson(account: Account, type: String, row: Row, device: Device?): JsonObject {
        val out = row.data.deepCopy()
        out.addProperty("id", row.serverId)
        out.addProperty("deleted", row.deleted)
        if (type == "tasks" || type == "task_histories") out.addProperty("server_id", row.serverId)
        out.addProperty("local_id", device?.serverToLocal?.get(type)?.get(row.serverId))
        for (ref in REFS[type]!!) {
            val serverId = out.int(ref.field)?.takeIf { it > 0 && account.rows[ref.target]!!.containsKey(it) } ?: continue
            out.addProperty(ref.field, device?.serverToLocal?.get(ref.target)?.get(serverId) ?: serverId)
            ref.serverField?.let { out.addProperty(it, serverId) }
        }
        return out
    }

    private fun checksums(account: Account): JsonObject {
        val out = JsonObject()
        val counts = JsonObject()
        val all = StringBuilder()
        for (type in TYPES) {
            val active = account.rows[type]!!.values.filter { !it.deleted }
            val hash = sha256(active.joinToString("\n") { "${it.serverId}|${it.data.str("updated_at")}" })
            out.addProperty(type, hash)
            counts.addProperty(type, active.size)
            all.append(hash)
        }
        out.addProperty("overall", sha256(all.toString()))
        out.add("counts", counts)
        return out
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    /** Strictly increasing server time, so every change sorts before or after a returned sync_at. */
    private fun stamp(): Instant {
        var now = Instant.now()
        if (!now.isAfter(lastStamp)) now = lastStamp.plusNanos(1000)
        lastStamp = now
        return now
    }

    private fun isoSeconds(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

    private fun list(message: String) = JsonArray().apply { add(message) }

    private fun detail(message: String) = JsonObject().apply { addProperty("detail", message) }

    private fun required(field: String) = Reply(400, JsonObject().apply { add(field, list("This field is required.")) })
}
