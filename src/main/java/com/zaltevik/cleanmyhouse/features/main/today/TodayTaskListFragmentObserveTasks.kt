/*
 * Suspends while it collects the view model's uiState, passing each state to a collector bound to
 * this fragment.
 */
package com.zaltevik.cleanmyhouse.features.main.today

suspend fun TodayTaskListFragment.observeUiState() {
    viewModel.uiState.collect(TodayTaskListFragmentUiStateCollector(this))
}
