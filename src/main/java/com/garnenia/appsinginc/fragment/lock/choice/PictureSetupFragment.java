/*
 * Keeps the inherited three-step change flow and wallpaper but builds a PictureSetupController
 * keypad through createController. After both parents' view setup it sets the toolbar title again.
 * When "showBack3" is true, it turns the toolbar into a back arrow that hands the press to the
 * activity's onBackPressed instead of popping the back stack itself.
 */
package com.garnenia.appsinginc.fragment.lock.choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.lock.passcode.PictureSetupController;
import com.garnenia.appsinginc.base.PasscodeController;

public class PictureSetupFragment extends PicturePasscodeFragment {
    private Toolbar toolbar;
    private boolean showBack;
    private PictureSetupController controller;
    /**
     * showBack is kept in the arguments under its own key, "showBack3", separate from the parents'
     * flags, which stay false, so only this class adds the back button.
     */
    public static PictureSetupFragment newInstance(boolean showBack) {
        PictureSetupFragment pictureSetupFragment = new PictureSetupFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack3", showBack);
        pictureSetupFragment.setArguments(args);
        return pictureSetupFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs PicturePasscodeFragment's and PasscodeFragment's setup in turn, which creates the
        // keypad through the override below.
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.set_password));

        // No null check here, so this fragment has to come from newInstance.
        showBack = getArguments().getBoolean("showBack3");
        if (showBack)
            setupBackButton();
    }

    private void setupBackButton() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(v -> {
                getActivity().onBackPressed();
            });
        }
    }

    /**
     * PasscodeFragment casts the result to ModernPasscodeLock, so the returned controller must be
     * of that type.
     */
    @Override
    protected PasscodeController createController() {
        return new PictureSetupController(getView());
    }
}
