package com.zaltevik.cleanmyhouse.features.main.all;

import kotlin.jvm.functions.Function0;

/**
 * Serves two roles chosen by kind, so each instance must be built with the kind that matches its
 * use.
 */
public final class AllTasksListFragmentSupplier implements Function0<Object> {
    public final AllTasksListFragment fragment;
    public final int kind;

    public AllTasksListFragmentSupplier(AllTasksListFragment allTasksListFragment, int kind) {
        this.kind = kind;
        this.fragment = allTasksListFragment;
    }

    @Override // Function0
    public final Object invoke() {
        // The producers behind mainViewModel (activityViewModels): kind 0 returns the activity's
        // view-model store; every other value, not just 1, returns its default factory.
        switch (this.kind) {
            case 0:
                return this.fragment.requireActivity().getViewModelStore();
            default:
                return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        }
    }
}
