package com.zaltevik.cleanmyhouse.features.settings.backup

import android.accounts.Account
import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.AbstractInputStreamContent
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File as DriveFile
import com.zaltevik.cleanmyhouse.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

class DriveServiceHelper(context: Context, account: Account) {

    /**
     * Resolved once here and used as the exception message when appDataFolder holds no backup.
     */
    private val noBackUp = context.applicationContext.getString(R.string.no_backup_found)

    private val drive: Drive

    init {
        // The DRIVE_APPDATA scope covers only the hidden app data folder, which is why every list
        // and create call targets "appDataFolder".
        val credential = GoogleAccountCredential.usingOAuth2(
            context, listOf(DriveScopes.DRIVE_APPDATA)
        )
        credential.setSelectedAccount(account)
        val appName = context.applicationContext.getString(R.string.app_name)
        drive = Drive.Builder(NetHttpTransport(), GsonFactory(), credential)
            .setApplicationName(appName)
            // A root URL set under "drive_root_url" sends the calls to that server instead of Google's.
            .apply { PreferenceManager.getDefaultSharedPreferences(context).getString("drive_root_url", null)?.let { setRootUrl(it) } }
            .build()
    }

    private var keptBackupId: String? = null

    /**
     * Deletes all previous backup files in appDataFolder except the one just uploaded.
     * Called after each new upload.
     */
    private fun deleteOldBackupFiles() {

        try {
            val result = drive.files().list()
                .setSpaces("appDataFolder")
                .setFields("files(id,name)")
                .execute()

            val files = result.files

            // A failed delete is logged and skipped so the remaining files are still tried. A
            // failed listing skips deletion entirely, and the upload still goes ahead.
            for (file in files) {
                if (file.id == keptBackupId) continue
                try {
                    drive.files().delete(file.id).execute()
                    Log.d("DriveHelper", "Deleted old backup ${file.id}")
                } catch (e: Exception) {
                    Log.w("DriveHelper", "Cannot delete ${file.id}, ignoring", e)
                }
            }

        } catch (e: Exception) {
            Log.w("DriveHelper", "Failed to list old backups", e)
        }
    }

    @Throws(IOException::class)
    fun downloadAsString(): String {

        val result = drive.files().list()
            .setSpaces("appDataFolder")
            .setOrderBy("modifiedTime desc")
            .setFields("files(id,name)")
            .execute()

        val files = result.files

        if (files.isEmpty()) {
            throw IllegalStateException(noBackUp)
        }

        val outputStream = ByteArrayOutputStream()
        // Reads the first listed file. The listing is ordered newest first, so if several backups
        // remain, the most recent one is returned.
        drive.files().get(files[0].id).executeMediaAndDownloadTo(outputStream)

        // The stream is decoded as UTF-8, matching the JSON text written by upload.
        return outputStream.toString("UTF-8")
    }

    @Throws(IOException::class)
    fun upload(file: File) {

        val metadata = DriveFile()
        metadata.setName("backup.json")
        metadata.setParents(listOf("appDataFolder"))

        val content: AbstractInputStreamContent = FileContent("application/json", file)

        // Upload the new backup first, then delete the old ones
        val created = drive.files()
            .create(metadata, content)
            .setFields("id,name")
            .execute()

        // Old files are removed only after the new file exists, so if create throws, the
        // previous backups are left in place.
        keptBackupId = created.id
        deleteOldBackupFiles()
    }
}
