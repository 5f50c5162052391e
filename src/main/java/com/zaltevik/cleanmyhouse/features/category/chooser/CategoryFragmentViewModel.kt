/*
 * Exposes the categories from the app database, read through a repository, as two StateFlows: one
 * in the order the repository emits and one sorted by name, ignoring case. Both are collected in
 * the view model's scope, stop collecting five seconds after the last subscriber leaves, and start
 * from an empty list.
 */
package com.zaltevik.cleanmyhouse.features.category.chooser

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class CategoryFragmentViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: CategoryRepository = CategoryRepository(
        AppDatabase.getInstance(application).categoryDao()
    )

    val categoriesByOrder: StateFlow<List<Category>> = repository.allCategories
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Null names sort before any string under sortedBy, so unnamed categories come first.
     */
    val categoriesByName: StateFlow<List<Category>> = repository.allCategories
        .map { list -> list.sortedBy { it.name?.lowercase() } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
