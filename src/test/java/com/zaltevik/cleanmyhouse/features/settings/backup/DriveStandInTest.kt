package com.zaltevik.cleanmyhouse.features.settings.backup

import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File as DriveFile
import com.zaltevik.cleanmyhouse.standins.DriveStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File

/** The real Drive client makes DriveServiceHelper's calls (list, resumable create, media get, delete) against the stand-in. */
class DriveStandInTest {

    private fun drive(rootUrl: String, token: String) =
        Drive.Builder(NetHttpTransport(), GsonFactory()) { it.headers.authorization = "Bearer $token" }
            .setRootUrl(rootUrl).setApplicationName("test").build()

    @Test
    fun backupFileRoundTripsThroughAppDataFolder() {
        val server = DriveStandIn().start()
        try {
            val drive = drive(server.rootUrl, DriveStandIn.TOKEN)
            val json = """{"tasks":[{"name":"Dust shelves"}]}"""
            val file = File.createTempFile("backup", ".json").apply { writeText(json); deleteOnExit() }
            drive.files().create(DriveFile().setName("notes.txt")).execute()
            val created = drive.files()
                .create(DriveFile().setName("backup.json").setParents(listOf("appDataFolder")), FileContent("application/json", file))
                .setFields("id,name").execute()
            assertEquals("backup.json", created.name)

            val listed = drive.files().list().setSpaces("appDataFolder").setFields("files(id,name)").execute().files
            assertEquals(listOf(created.id to "backup.json"), listed.map { it.id to it.name })
            val out = ByteArrayOutputStream()
            drive.files().get(created.id).executeMediaAndDownloadTo(out)
            assertEquals(json, out.toString("UTF-8"))

            drive.files().delete(created.id).execute()
            assertEquals(0, drive.files().list().setSpaces("appDataFolder").execute().files.size)
            val denied = assertThrows(GoogleJsonResponseException::class.java) {
                drive(server.rootUrl, "other-token").files().list().setSpaces("appDataFolder").execute()
            }
            assertEquals(401, denied.statusCode)
        } finally {
            server.stop()
        }
    }
}
