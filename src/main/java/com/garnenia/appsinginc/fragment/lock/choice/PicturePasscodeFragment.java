package com.garnenia.appsinginc.fragment.lock.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.lock.passcode.FlatPasscodeController;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PasscodeController;

/**
 * Uses PasscodeFragment's steps and input handling, with its own toolbar handling and controller.
 */
public class PicturePasscodeFragment extends PasscodeFragment {
    private Toolbar toolbar2;
    private boolean showBack2;
    private int[] backgroundImages2 = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};
    /**
     * The inherited newInstance would create a plain PasscodeFragment. showBack2 is kept in the
     * arguments under its own key, separate from the parent's private showBack, which stays false.
     */
    public static PicturePasscodeFragment newInstance2(boolean showBack) {
        PicturePasscodeFragment picturePasscodeFragment = new PicturePasscodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack2", showBack);
        picturePasscodeFragment.setArguments(args);
        return picturePasscodeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar2 = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar2.setTitle(getString(R.string.set_password));
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages2[AppSettings.getBackgroundIndex(getContext())]));
        }
        // Runs after the set_password title so that change_pass replaces it when showBack2 is
        // true.
        showBack2 = getArguments() != null && getArguments().getBoolean("showBack2");
        if (showBack2)
            setupBackButton();
    }
    private void setupBackButton() {
        if (toolbar2 != null) {
            toolbar2.setTitle(getString(R.string.change_pass));
            toolbar2.setNavigationIcon(R.drawable.ic_back);
            toolbar2.setNavigationOnClickListener(v -> {
                getFragmentManager().popBackStack();
            });
        }
    }
    @Override
    protected PasscodeController createController() {
        return new FlatPasscodeController(getView());
    }
}
