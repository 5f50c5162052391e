/*
 * Supplies the master-task filter screen with a live, sorted list of categories and runs the
 * category writes the screen asks for. The list comes straight from the DAO query and is mapped to
 * domain objects. It is sorted by lower-cased name, with null names first. A StateFlow holds it,
 * starting as an empty list and keeping the query running for two seconds after the last collector
 * stops.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.filter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.entities.toDomain
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MasterTaskFilterViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: CategoryRepository
    val categories: StateFlow<List<Category>>

    init {
        val db = AppDatabase.getInstance(application)
        val categoryDao = db.categoryDao()
        repository = CategoryRepository(categoryDao)
        // Categories with use 1 or 3 are left out of the filter list
        categories = categoryDao.getCategoriesExcludingUses(
            listOf(1, 3)
        ).map { list -> list.map { it.toDomain() }.sortedBy { it.name?.lowercase() } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(2000), emptyList())
    }

    /**
     * Each action runs in viewModelScope and returns at once, and the write is cancelled if the
     * ViewModel is cleared first.
     */
    fun clearMasterListFilters() {
        viewModelScope.launch {
            repository.clearMasterListFilters()
        }
    }

    fun resetMasterListFilters() {
        viewModelScope.launch {
            repository.resetMasterListFilters()
        }
    }

    fun updateCategory(category: Category) {
        viewModelScope.launch {
            repository.update(category)
        }
    }
}
