package com.garnenia.appsinginc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.adapter.StyleAdapter;
import com.garnenia.appsinginc.view.GridSpacingDecoration;

/**
 * Shows the available lock styles in a two-column grid and refreshes it when this screen comes
 * back to the top of the back stack.
 */
public class LockStyleFragment extends BaseFragment {
    private Toolbar toolbar;
    private int lockMode;

    private StyleAdapter adapter;
    private RecyclerView recyclerView;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static LockStyleFragment newInstance(int mode) {
        LockStyleFragment fragment = new LockStyleFragment();
        // The mode is kept in the arguments bundle, so a fragment the system recreates keeps it.
        Bundle args = new Bundle();
        args.putInt("style", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_lock_style;
    }

    @Override
    protected void onInitView(View mainView) {
        setupToolbar(mainView);
        // The adapter gets the lock mode this fragment was created with.
        lockMode = getArguments().getInt("style");
        adapter = new StyleAdapter(getContext(),lockMode);
        int spanCount = 2;
        GridSpacingDecoration decoration = new GridSpacingDecoration(appContext, R.dimen._2sdp);
        recyclerView = mainView.findViewById(R.id.listStyleLock);
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The listener is registered on the activity's fragment manager, so it fires for every
        // back stack change until the view is destroyed. It only redraws the grid when this
        // fragment is the current one again, for example after returning from a screen opened from
        // it.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null && currentFragment instanceof LockStyleFragment) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    public void refresh() {
    }

    private void setupToolbar(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.option_lock_style));
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
    }
}
