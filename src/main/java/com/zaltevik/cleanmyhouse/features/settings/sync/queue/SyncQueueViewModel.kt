/*
 * Exposes the change-log queue to the UI as a StateFlow and lets the UI clear it.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.queue

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.SharingStarted

import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class SyncQueueViewModel(application: Application) : AndroidViewModel(application) {

    private val changeLogDao = AppDatabase.getInstance(application).changeLogDao()

    /**
     * Starts as an empty list until the first emission and keeps collecting for five seconds after
     * the last subscriber leaves, so a brief gap such as a rotation does not restart the query.
     */
    val queueEntries: StateFlow<List<ChangeLogEntry>> =
        changeLogDao.getAll()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Suspends, so callers must call it from a coroutine.
     */
    suspend fun clearQueue() {
        changeLogDao.deleteAll()
    }
}
