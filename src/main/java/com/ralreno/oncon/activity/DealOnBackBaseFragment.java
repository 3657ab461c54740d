/*
 * Base fragment that tracks whether a search is active and lets the host reset it.
 */
package com.ralreno.oncon.activity;

public abstract class DealOnBackBaseFragment extends BaseFragment {
    public boolean searching = false;

    public abstract void resetSearch();

}
