/*
 * Supplies the filter screen with its categories and sends edits and filter resets to the
 * repository. The category list is read straight from the DAO, excluding uses 2 and 3, and
 * converted to domain models. It is held as a StateFlow that starts as an empty list and keeps
 * running for 5 seconds after the last collector leaves. Each write is launched in viewModelScope
 * and returns at once, giving the caller no completion signal.
 */
package com.zaltevik.cleanmyhouse.features.category.filter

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

class FilterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The DAO serves both the direct query below and the repository.
     */
    private val dao = AppDatabase.getInstance(application).categoryDao()
    private val repository = CategoryRepository(dao)

    /** Categories excluding uses 2 and 3, mapped to domain models */
    val categories: StateFlow<List<Category>> = dao
        .getCategoriesExcludingUses(listOf(2, 3))
        .map { entities -> entities.map { it.toDomain() } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun updateCategory(category: Category) {
        viewModelScope.launch {
            repository.update(category)
        }
    }

    fun resetFilters() {
        viewModelScope.launch {
            repository.resetFilters()
        }
    }

    fun clearFilters() {
        viewModelScope.launch {
            repository.clearFilters()
        }
    }
}
