/*
 * Deletes a category by id through the category repository on the IO dispatcher, then calls the
 * given callback on the main thread so it can touch views.
 */
package com.zaltevik.cleanmyhouse.features.category

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zaltevik.cleanmyhouse.data.db.AppDatabase
import com.zaltevik.cleanmyhouse.data.repository.CategoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = CategoryRepository(AppDatabase.getInstance(application).categoryDao())

    fun deleteCategory(id: Int, onDone: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteById(id)
            // If the view model is cleared before this point, viewModelScope is cancelled and the
            // callback does not run.
            withContext(Dispatchers.Main) {
                onDone()
            }
        }
    }
}
