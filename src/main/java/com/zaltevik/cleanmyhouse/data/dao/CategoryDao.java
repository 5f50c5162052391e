/*
 * Declares the data-access contract for Category rows. Three methods hand back a Flow of lists for
 * observers; the rest are suspending calls that deliver their value through the supplied
 * Continuation and, seen from Java, return either that value or the coroutine suspension marker.
 * Several reads come in pairs, a Flow form and a one-shot List form, and the filter methods come
 * in plain and master-list pairs keyed by an int chart argument.
 */
package com.zaltevik.cleanmyhouse.data.dao;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import com.zaltevik.cleanmyhouse.data.entities.Category;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface CategoryDao {
    Flow<List<Category>> getAllCategories();

    Flow<List<Category>> getAllCategoriesByName();

    /**
     * One-shot counterpart of getAllCategories: the caller gets a single List rather than a
     * stream.
     */
    Object getAllCategoriesList(Continuation<? super List<Category>> $completion);

    Object getAllCategoriesByNameList(Continuation<? super List<Category>> $completion);

    Object getCategoryById(int id, Continuation<? super Category> $completion);

    Object getCategoryByName(String name, Continuation<? super Category> $completion);

    Object getByIds(List<Integer> ids, Continuation<? super List<Category>> $completion);

    Object getFirstCategoryId(Continuation<? super Integer> $completion);

    Object insert(Category category, Continuation<? super Long> $completion);

    Object update(Category category, Continuation<? super Unit> $completion);

    Object getAllCategoryIds(Continuation<? super List<Integer>> $completion);

    Object getMaxSortOrder(Continuation<? super Integer> $completion);

    /**
     * The chart argument selects which chart's filter set is read; the MasterList variant below
     * and both unselected variants take the same argument.
     */
    Object getSelectedFilters(int chart, Continuation<? super List<Category>> $completion);

    Object getSelectedMasterListFilters(int chart, Continuation<? super List<Category>> $completion);

    Object getUnselectedFilters(int chart, Continuation<? super List<Category>> $completion);

    Object getUnselectedMasterListFilters(int chart, Continuation<? super List<Category>> $completion);

    /**
     * Unlike the other lookups by a list of ids, this returns a Flow and takes no Continuation, so
     * it is collected rather than awaited.
     */
    Flow<List<Category>> getCategoriesExcludingUses(List<Integer> selectedList);

    Object getCategoriesByIds(List<Integer> categories, Continuation<? super List<Category>> $completion);

    Object enableCategoryFilter(int categoryId, Continuation<? super Unit> $completion);

    Object selectEmptyMasterListCategories(Continuation<? super Unit> $completion);

    Object selectEmptyCategories(Continuation<? super Unit> $completion);

    Object resetFilters(Continuation<? super Unit> $completion);

    Object clearFilters(Continuation<? super Unit> $completion);

    Object clearMasterListFilters(Continuation<? super Unit> $completion);

    Object resetMasterListFilters(Continuation<? super Unit> $completion);

    Object getActiveCount(Continuation<? super Integer> $completion);

    Object deleteById(int id, Continuation<? super Unit> $completion);

    Object purgeSoftDeleted(Continuation<? super Integer> $completion);

    Object deleteAll(Continuation<? super Unit> $completion);
}
