/*
 * Base for the app's screens. onCreateView inflates the layout from getLayoutId and binds it with
 * ButterKnife, then onViewCreated passes the root view to onInitView, so subclasses set up their
 * views only after binding. The add and replace helpers all go through the activity's support
 * FragmentManager. Each pushes a back stack entry named by the fragment's simple class name, which
 * goBack or any popBackStack later undoes.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.activity.MainActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the first attach, and getContext falls back to the
     * framework context until then.
     */
    protected Context appContext = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Context getContext() {
        return appContext != null ? appContext : super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    public Fragment getCurrentFragment() {
        return getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout) : null;
    }

    /**
     * Pops whatever entry is on top of the activity's back stack, not only one this fragment
     * added, and fails with NullPointerException when detached.
     */
    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void addFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_layout, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public void addFragmentTo(@IdRes int id, Fragment fragment) {
        // requireActivity throws IllegalStateException when detached, where the getActivity-based
        // helpers fail with NullPointerException.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(id, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }


    public void addFragmentAnimated(Fragment fragment, boolean willAnimate) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (willAnimate)
            transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.add(R.id.main_layout, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public void replaceFragment(Fragment fragment) {
        // replace removes the fragments already in main_layout, and popping this entry brings them
        // back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void onInitView(View rootView);

    /**
     * Shows an interstitial ad through the hosting MainActivity.
     */
    protected final void showInterstitialAd() {
        try {
            // An exception from the activity's ad call is printed and swallowed, so it does not
            // reach the click handler that asked for the ad.
            if (getActivity() != null && getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
