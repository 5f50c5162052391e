package com.zaltevik.cleanmyhouse.features.main.all;

/**
 * Serves two roles chosen by kind, so each instance must be built with the kind that matches its
 * use.
 */
public final class AllTasksListFragmentSupplier implements od.a_2 {
    public final AllTasksListFragment fragment;
    public final int kind;

    public AllTasksListFragmentSupplier(AllTasksListFragment allTasksListFragment, int kind) {
        this.kind = kind;
        this.fragment = allTasksListFragment;
    }

    @Override // od.a_2
    public final Object invoke() {
        // Kind 0 returns the view-model store producer; every other value, not just 1, returns the
        // factory producer.
        switch (this.kind) {
            case 0:
                return AllTasksListFragment.viewModelStoreProducer(this.fragment);
            default:
                return AllTasksListFragment.viewModelFactoryProducer(this.fragment);
        }
    }
}
