/*
 * Applies each emitted TodayUiState to the fragment first. setDate runs only while fragmentVisible
 * is true, so a hidden fragment still gets the data but skips the date refresh.
 */
package com.zaltevik.cleanmyhouse.features.main.today

import kotlinx.coroutines.flow.FlowCollector

class TodayTaskListFragmentUiStateCollector(private val fragment: TodayTaskListFragment) :
    FlowCollector<TodayUiState> {

    override suspend fun emit(value: TodayUiState) {
        fragment.populateFromUiState(value)

        if (fragment.fragmentVisible) {
            fragment.setDate()
        }
    }
}
