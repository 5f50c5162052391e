// Stand-in for the Google Drive v3 REST service (googleapis.com: /drive/v3/files, /upload/drive/v3/files,
// /download/drive/v3/files) as the Google API client + google-api-services-drive reach it from
// DriveServiceHelper: list (spaces, q, fields), create with a resumable media upload (the client's default
// protocol for files().create(metadata, content)), get (metadata or alt=media with Range) and delete.
// Files (metadata and bytes) are kept in memory. Every call must carry "Authorization: Bearer <TOKEN>".
// Point the app at it with the default-preference key ROOT_URL_PREF (value: rootUrl, e.g. http://127.0.0.1:8091/).
// Standalone: java ... com.zaltevik.cleanmyhouse.standins.DriveStandIn [port]   (default port 8091)
package com.zaltevik.cleanmyhouse.standins

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DriveStandIn(private val port: Int = 0, private val token: String = TOKEN) {

    companion object {
        /** The bearer token the Google Sign-In stand-in hands to the Drive client. */
        const val TOKEN = com.zaltevik.cleanmyhouse.stubs.google.StandInAccount.TOKEN

        /** Default-SharedPreferences key DriveServiceHelper reads to replace Google's root URL. */
        const val ROOT_URL_PREF = "drive_root_url"

        private const val APP_DATA = "appDataFolder"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = DriveStandIn(args.getOrNull(0)?.toInt() ?: 8091).start()
            println("Drive stand-in at ${server.rootUrl} (token ${server.token})")
            Thread.currentThread().join()
        }
    }

    private class StoredFile(
        val id: String,
        var name: String,
        var mimeType: String,
        val parents: List<String>,
        val createdTime: Instant,
        var modifiedTime: Instant,
        var bytes: ByteArray,
    ) {
        val space: String get() = if (APP_DATA in parents) APP_DATA else "drive"
    }

    /** A resumable upload: metadata from the initiation request, bytes gathered from the chunks. */
    private class UploadSession(val metadata: JsonObject, val fields: String?) {
        val received = java.io.ByteArrayOutputStream()
    }

    private val files = LinkedHashMap<String, StoredFile>()
    private val sessions = HashMap<String, UploadSession>()
    private lateinit var server: HttpServer
    private lateinit var executor: ExecutorService

    val rootUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): DriveStandIn {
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

    private class Reply(val code: Int, val body: ByteArray?, val headers: Map<String, String> = emptyMap())

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token") {
                error(401, "Request had invalid authentication credentials.", "authError", "UNAUTHENTICATED")
            } else synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            error(400, e.message ?: e.toString(), "badRequest", "INVALID_ARGUMENT")
        }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val body = reply.body
        if (body == null || body.isEmpty()) {
            exchange.sendResponseHeaders(reply.code, -1)
        } else {
            if (!reply.headers.containsKey("Content-Type")) exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(reply.code, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val query = parseQuery(exchange.requestURI.rawQuery)
        // The client gzips request bodies unless told not to.
        val body = if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") {
            java.util.zip.GZIPInputStream(exchange.requestBody).readBytes()
        } else exchange.requestBody.readBytes()
        val fileId = path.substringAfter("/files/", "").takeIf { it.isNotEmpty() }
        // Calls that this switch does not route fall through to a 404 here, unlike the Drive API,
        // which also serves files.update (PATCH), copy and its other methods.
        return when {
            path == "/drive/v3/files" && method == "GET" -> list(query)
            path == "/drive/v3/files" && method == "POST" ->
                json(200, select(fileJson(create(parseObject(body), ByteArray(0))), query["fields"], ::defaultFileFields))
            path == "/upload/drive/v3/files" && method == "POST" -> startUpload(exchange, query, body)
            path == "/upload/drive/v3/files" && method == "PUT" -> uploadChunk(exchange, query, body)
            fileId != null && method == "GET" && (query["alt"] == "media" || path.startsWith("/download/")) ->
                media(fileId, exchange.requestHeaders.getFirst("Range"))
            path.startsWith("/drive/v3/files/") && method == "GET" ->
                files[fileId]?.let { json(200, select(fileJson(it), query["fields"], ::defaultFileFields)) } ?: notFound(fileId!!)
            path.startsWith("/drive/v3/files/") && method == "DELETE" ->
                if (files.remove(fileId) != null) Reply(204, null) else notFound(fileId!!)
            else -> error(404, "Not Found: $method $path", "notFound", "NOT_FOUND")
        }
    }

    // ── list ──────────────────────────────────────────────────────────────────

    private fun list(query: Map<String, String>): Reply {
        val spaces = (query["spaces"] ?: "drive").split(",").map { it.trim() }
        val filter = query["q"]?.let { parseQ(it) } ?: { _: StoredFile -> true }
        var matched = files.values.filter { it.space in spaces && filter(it) }
        // Only a modifiedTime ordering is applied. Any other orderBy key, such as name or
        // createdTime, leaves the files in the order they were created, whereas Drive sorts by
        // that key.
        if (query["orderBy"]?.startsWith("modifiedTime") == true) {
            matched = matched.sortedBy { it.modifiedTime }
            if (query["orderBy"]!!.endsWith("desc")) matched = matched.reversed()
        }
        // The page token is a plain offset into the matched list, and pageSize has no upper bound
        // here. Drive takes an opaque token and accepts at most 1000 files per page.
        val start = query["pageToken"]?.toInt() ?: 0
        val pageSize = query["pageSize"]?.toInt() ?: 100
        val page = matched.drop(start).take(pageSize)
        val result = JsonObject()
        result.addProperty("kind", "drive#fileList")
        if (start + pageSize < matched.size) result.addProperty("nextPageToken", (start + pageSize).toString())
        result.addProperty("incompleteSearch", false)
        result.add("files", JsonArray().apply { page.forEach { add(fileJson(it)) } })
        return json(200, select(result, query["fields"]) { "kind,nextPageToken,incompleteSearch,files(${defaultFileFields()})" })
    }

    /** The search terms the app's calls need: clauses joined by "and", on name, mimeType, parents, trashed. */
    private fun parseQ(q: String): (StoredFile) -> Boolean {
        val clauses = q.split(Regex("\\s+and\\s+", RegexOption.IGNORE_CASE)).map { it.trim() }
        val tests = clauses.map { clause ->
            val m = Regex("^(\\w+)\\s*(=|!=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'$").find(clause)
            val inParents = Regex("^'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents$").find(clause)
            val trashed = Regex("^trashed\\s*=\\s*(true|false)$").find(clause)
            when {
                inParents != null -> { f: StoredFile -> inParents.groupValues[1] in f.parents }
                trashed != null -> { _: StoredFile -> trashed.groupValues[1] == "false" }
                m != null -> {
                    val (field, op, raw) = m.destructured
                    val value = raw.replace("\\'", "'")
                    // Search fields other than name and mimeType end in a 400 here, whereas Drive
                    // also searches fields such as modifiedTime and fullText. Clauses joined by
                    // "or", negated with "not" or grouped in parentheses match none of these
                    // patterns, so they fail too.
                    val read: (StoredFile) -> String = when (field) {
                        "name" -> { f -> f.name }
                        "mimeType" -> { f -> f.mimeType }
                        else -> throw IllegalArgumentException("Invalid Value: unsupported query field $field")
                    }
                    when (op) {
                        "=" -> { f: StoredFile -> read(f) == value }
                        "!=" -> { f: StoredFile -> read(f) != value }
                        else -> { f: StoredFile -> read(f).contains(value, ignoreCase = true) }
                    }
                }
                else -> throw IllegalArgumentException("Invalid Value: $clause")
            }
        }
        return { f -> tests.all { it(f) } }
    }

    // ── create / upload ───────────────────────────────────────────────────────

    private fun create(metadata: JsonObject, bytes: ByteArray): StoredFile {
        val now = Instant.now()
        // A file created without parents stores and reports the literal "root". Drive reports the
        // real id of the My Drive folder instead.
        val parents = metadata.getAsJsonArray("parents")?.map { it.asString } ?: listOf("root")
        val file = StoredFile(
            id = UUID.randomUUID().toString().replace("-", ""),
            name = metadata.get("name")?.asString ?: "Untitled",
            mimeType = metadata.get("mimeType")?.asString ?: "application/octet-stream",
            parents = parents,
            createdTime = now,
            modifiedTime = now,
            bytes = bytes,
        )
        files[file.id] = file
        return file
    }

    private fun startUpload(exchange: HttpExchange, query: Map<String, String>, body: ByteArray): Reply {
        // Only resumable uploads are accepted. Drive also accepts uploadType=media and
        // uploadType=multipart, which are refused with a 400 here.
        if (query["uploadType"] != "resumable") {
            return error(400, "Unsupported uploadType ${query["uploadType"]}", "badRequest", "INVALID_ARGUMENT")
        }
        val metadata = if (body.isEmpty()) JsonObject() else parseObject(body)
        if (!metadata.has("mimeType")) {
            exchange.requestHeaders.getFirst("X-Upload-Content-Type")?.let { metadata.addProperty("mimeType", it) }
        }
        val uploadId = UUID.randomUUID().toString()
        // An upload session lasts until its last chunk arrives or the server stops. Drive expires
        // a resumable session URI after one week.
        sessions[uploadId] = UploadSession(metadata, query["fields"])
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${server.address.port}"
        return Reply(200, null, mapOf("Location" to "http://$host/upload/drive/v3/files?uploadType=resumable&upload_id=$uploadId"))
    }

    /** One PUT of a resumable session. Content-Range gives the chunk as "bytes a-b" over a total that is a number, or a star while unknown. */
    private fun uploadChunk(exchange: HttpExchange, query: Map<String, String>, body: ByteArray): Reply {
        val id = query["upload_id"]
        val session = sessions[id] ?: return error(404, "No upload session $id", "notFound", "NOT_FOUND")
        val range = exchange.requestHeaders.getFirst("Content-Range") ?: "bytes 0-${body.size - 1}/${body.size}"
        val spec = range.removePrefix("bytes").trim()
        val total = spec.substringAfter("/").let { if (it == "*") null else it.toLong() }
        if (!spec.startsWith("*")) {
            val first = spec.substringBefore("-").toLong()
            if (first != session.received.size().toLong()) {
                return error(400, "Chunk starts at $first, expected ${session.received.size()}", "badContent", "INVALID_ARGUMENT")
            }
            session.received.write(body)
        }
        val received = session.received.size().toLong()
        if (total == null || received < total) {
            val headers = if (received > 0) mapOf("Range" to "bytes=0-${received - 1}") else emptyMap()
            return Reply(308, null, headers)
        }
        sessions.remove(id)
        val file = create(session.metadata, session.received.toByteArray())
        return json(200, select(fileJson(file), session.fields, ::defaultFileFields))
    }

    // ── get media ─────────────────────────────────────────────────────────────

    private fun media(id: String, rangeHeader: String?): Reply {
        val file = files[id] ?: return notFound(id)
        val bytes = file.bytes
        val range = rangeHeader?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
        if (range == null || bytes.isEmpty()) {
            return Reply(200, bytes, mapOf("Content-Type" to file.mimeType))
        }
        val first = range.groupValues[1].toInt()
        val last = minOf(range.groupValues[2].toIntOrNull() ?: (bytes.size - 1), bytes.size - 1)
        if (first > last) return Reply(416, null, mapOf("Content-Range" to "bytes */${bytes.size}"))
        return Reply(206, bytes.copyOfRange(first, last + 1),
            mapOf("Content-Type" to file.mimeType, "Content-Range" to "bytes $first-$last/${bytes.size}"))
    }

    // ── JSON ──────────────────────────────────────────────────────────────────

    private fun defaultFileFields() = "kind,id,name,mimeType"

    private fun fileJson(f: StoredFile) = JsonObject().apply {
        addProperty("kind", "drive#file")
        addProperty("id", f.id)
        addProperty("name", f.name)
        addProperty("mimeType", f.mimeType)
        add("parents", JsonArray().apply { f.parents.forEach { add(it) } })
        add("spaces", JsonArray().apply { add(f.space) })
        addProperty("createdTime", f.createdTime.toString())
        addProperty("modifiedTime", f.modifiedTime.toString())
        addProperty("size", f.bytes.size.toString())
        addProperty("md5Checksum", MessageDigest.getInstance("MD5").digest(f.bytes).joinToString("") { "%02x".format(it) })
        addProperty("trashed", false)
    }

    /**
     * Applies a partial-response "fields" mask such as "nextPageToken,files(id,name)" or "id,name";
     * "*" keeps everything.
     */
    private fun select(obj: JsonObject, fields: String?, default: () -> String): JsonObject {
        val mask = fields?.takeIf { it.isNotBlank() } ?: default()
        if (mask.trim() == "*") return obj
        val pos = intArrayOf(0)
        return apply(obj, parseMask(mask.replace(" ", ""), pos))
    }

    /** Mask tree: field name to its sub-mask, null meaning the whole value. */
    private fun parseMask(s: String, pos: IntArray): Map<String, Map<String, Any?>?> {
        val result = LinkedHashMap<String, Map<String, Any?>?>()
        while (pos[0] < s.length && s[pos[0]] != ')') {
            val start = pos[0]
            while (pos[0] < s.length && s[pos[0]] !in ",()") pos[0]++
            val path = s.substring(start, pos[0]).split("/")
            var sub: Map<String, Map<String, Any?>?>? = null
            if (pos[0] < s.length && s[pos[0]] == '(') {
                pos[0]++
                sub = parseMask(s, pos)
                pos[0]++ // ')'
            }
            // "a/b(c)" is "a(b(c))"
            var node: Map<String, Any?>? = sub
            for (name in path.drop(1).reversed()) node = mapOf(name to node)
            @Suppress("UNCHECKED_CAST")
            result[path[0]] = node as Map<String, Any?>?
            if (pos[0] < s.length && s[pos[0]] == ',') pos[0]++
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    private fun apply(obj: JsonObject, mask: Map<String, Map<String, Any?>?>): JsonObject {
        val out = JsonObject()
        for ((name, sub) in mask) {
            val value: JsonElement = obj.get(name) ?: continue
            out.add(name, when {
                sub == null -> value
                value.isJsonArray -> JsonArray().apply {
                    value.asJsonArray.forEach { add(if (it.isJsonObject) apply(it.asJsonObject, sub as Map<String, Map<String, Any?>?>) else it) }
                }
                value.isJsonObject -> apply(value.asJsonObject, sub as Map<String, Map<String, Any?>?>)
                else -> value
            })
        }
        return out
    }

    private fun parseObject(body: ByteArray): JsonObject = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } ?: emptyMap()

    private fun json(code: Int, obj: JsonObject) = Reply(code, obj.toString().toByteArray(Charsets.UTF_8))

    private fun notFound(id: String) = error(404, "File not found: $id.", "notFound", "NOT_FOUND")

    /** Google's JSON error shape, which the client turns into a GoogleJsonResponseException. */
    private fun error(code: Int, message: String, reason: String, status: String): Reply {
        val err = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("errors", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("message", message)
                    addProperty("domain", "global")
                    addProperty("reason", reason)
                })
            })
            addProperty("status", status)
        }
        return json(code, JsonObject().apply { add("error", err) })
    }
}
