/*
 * Picks a category for a new task by trying the requested id, then the last-used id from
 * preferences, then the first stored category, and hands the result over on the main thread. A
 * lookup only counts when the returned category has a non-null name.
 */
package com.zaltevik.cleanmyhouse.features.task

import com.zaltevik.cleanmyhouse.data.model.Category
import com.zaltevik.cleanmyhouse.service.util.UtilPreferenceService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveCategoryBlock(
    categoryId: Int?,
    model: NewTaskViewModel,
    onResult: (Category?) -> Unit
) {
    var category: Category? = null
    var requestedId = categoryId

    if (requestedId != null && requestedId != -1) {
        category = model.categoryRepo.getCategoryById(requestedId)
        if (category?.name == null) {
            category = null
            // Marks the requested id as unusable so the fallback chain below runs.
            requestedId = -1
        }
    }

    if (requestedId == null || requestedId == -1) {
        val lastCategoryId = UtilPreferenceService.getLastCategoryId(model.mContext)
        if (lastCategoryId != -1) {
            category = model.categoryRepo.getCategoryById(lastCategoryId)
            if (category?.name == null) {
                category = null
            }
        }

        // Reached when there is no remembered id or it gives no named category.
        if (category == null) {
            val firstId = model.categoryRepo.getFirstCategoryId()
            if (firstId != -1) {
                category = model.categoryRepo.getCategoryById(firstId!!)
                if (category?.name == null) {
                    category = null
                }
            }
        }
    } else if (category == null) {
        category = model.categoryRepo.getCategoryById(requestedId)
        if (category?.name == null) {
            category = null
        }
    }

    // The callback runs on the main thread even when every lookup failed and category is null.
    withContext(Dispatchers.Main) {
        onResult(category)
    }
}
