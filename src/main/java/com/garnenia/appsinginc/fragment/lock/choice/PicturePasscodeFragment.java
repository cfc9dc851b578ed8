/*
 * Reuses PasscodeFragment's three-step change flow with a FlatPasscodeController keypad supplied
 * through createController. After the parent's view setup it sets the toolbar title again and
 * applies the stored wallpaper from its own copy of the table. When the "showBack2" argument is
 * true, it adds its own back arrow.
 */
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

public class PicturePasscodeFragment extends PasscodeFragment {
    private Toolbar toolbar;
    private boolean showBack;
    private int[] backgroundImages = new int[]{R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,
            R.drawable.s11,R.drawable.s12};
    /**
     * The inherited newInstance would create a plain PasscodeFragment. showBack is kept in the
     * arguments under its own key, "showBack2", so the parent's own flag stays false.
     */
    public static PicturePasscodeFragment newInstance(boolean showBack) {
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
        // Runs the whole parent setup first, including the listener wiring and createController,
        // which dispatches to the override below.
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);

        // Replaces whatever title the parent set; setupBackButton may replace it again.
        toolbar.setTitle(getString(R.string.set_password));
        if (AppSettings.getBackgroundIndex(getContext())>=0){
            view.setBackground(getResources().getDrawable(backgroundImages[AppSettings.getBackgroundIndex(getContext())]));
        }
        // A missing Bundle or key means no back arrow.
        showBack = getArguments() != null && getArguments().getBoolean("showBack2");
        if (showBack)
            setupBackButton();
    }
    private void setupBackButton() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Pops the back stack without saving anything.
            toolbar.setNavigationOnClickListener(v -> {
                getFragmentManager().popBackStack();
            });
        }
    }
    /**
     * PasscodeFragment.onViewCreated casts this result to ModernPasscodeLock, so the object
     * returned here has to be one.
     */
    @Override
    protected PasscodeController createController() {
        return new FlatPasscodeController(getView());
    }
}
