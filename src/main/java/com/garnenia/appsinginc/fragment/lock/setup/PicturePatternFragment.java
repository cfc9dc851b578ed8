/*
 * Picture-pattern variant of the passcode setup flow: it inflates its own layout and supplies a
 * ModernPatternController built on that view. It then applies the saved background after the
 * shared setup in the base class, which reads the same setting and the same drawable list.
 */
package com.garnenia.appsinginc.fragment.lock.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.PatternController;
import com.garnenia.appsinginc.lock.pattern.ModernPatternController;

public class PicturePatternFragment extends BasePasscodeFragment{
    /**
     * Same drawable list and order as the base class, so one stored background index picks the
     * same image in both places.
     */
    private int[] backgroundIds = {R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,R.drawable.s11,R.drawable.s12};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pattern_picture, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; a stored index outside 0 to 11 has no matching entry in
        // this array.
        if (AppSettings.getBackgroundIndex(getContext())>=0) {
            view.setBackground(getResources().getDrawable(backgroundIds[AppSettings.getBackgroundIndex(getContext())]));
        }
    }
    @Override
    protected PatternController createController() {
        // Called from the base onViewCreated, when getView() already returns the inflated layout.
        return new ModernPatternController(getView());
    }
}
