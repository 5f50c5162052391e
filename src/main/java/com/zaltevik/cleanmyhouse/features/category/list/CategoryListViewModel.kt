/*
 * Backs the category list screen: categories come from the repository as a StateFlow that starts
 * empty and is kept 5 seconds after the last collector leaves. The sort helpers only return new
 * ordered lists and write nothing, while saveSortOrder stores a chosen order by writing each
 * position as sortOrder.
 */
package com.zaltevik.cleanmyhouse.features.category.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CategoryListViewModel(application: Application) : AndroidViewModel(application) {

    private val dao = AppDatabase.getInstance(application).categoryDao()
    private val repository = CategoryRepository(dao)

    /** All categories as domain models */
    val categories: StateFlow<List<Category>> = repository.getAllCategories()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun updateCategory(category: Category) {
        viewModelScope.launch {
            repository.update(category)
        }
    }

    fun saveSortOrder(categories: List<Category>) {
        viewModelScope.launch {
            // Each list position becomes that category's sortOrder, so [B, A] stores B=0 and A=1;
            // the passed objects are changed in place, and each update is a separate repository
            // call.
            categories.forEachIndexed { index, category ->
                category.sortOrder = index
                repository.update(category)
            }
        }
    }

    fun sortCategoriesAlphaAscending(categories: List<Category>): List<Category> {
        // Lowercasing makes the order case-insensitive, and a null name throws here.
        return categories.sortedBy { it.name!!.lowercase() }
    }

    fun sortCategoriesAlphaDescending(categories: List<Category>): List<Category> {
        return categories.sortedByDescending { it.name!!.lowercase() }
    }

    fun sortCategoriesMostTasks(categories: List<Category>): List<Category> {
        // The highest taskCount comes first; the sort is stable, so ties keep their incoming
        // order.
        return categories.sortedByDescending { it.taskCount }
    }
}
