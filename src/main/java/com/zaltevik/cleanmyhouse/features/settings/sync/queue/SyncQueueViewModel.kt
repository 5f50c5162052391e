package com.zaltevik.cleanmyhouse.features.settings.sync.queue

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import be.v0_2

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class SyncQueueViewModel(application: Application) : AndroidViewModel(application) {

    private val changeLogDao = AppDatabase.getInstance(application).changeLogDao()

    /**
     * Starts as an empty list until the DAO's first emission. Collection is tied to
     * viewModelScope.
     */
    val queueEntries: StateFlow<List<ChangeLogEntry>> =
        changeLogDao.getAll()
            .stateIn(viewModelScope, v0_2.a(2), emptyList())

    /**
     * Deletes every change-log entry, whether synced or pending.
     */
    suspend fun clearQueue() {
        changeLogDao.deleteAll()
    }
}
