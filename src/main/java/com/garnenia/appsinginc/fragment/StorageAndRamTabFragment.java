/*
 * Tab that shows how full RAM and storage are, as two circular progress bars with percent labels.
 * refreshProgress computes each used share from SystemInfo and animates bar and label from 0 up to
 * it; onInitView calls it once, and it is public so it can be run again later.
 */
package com.garnenia.appsinginc.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SystemInfo;

public class StorageAndRamTabFragment extends BaseFragment {
    @BindView(R.id.ram_progress)
    CircleProgressBar ramProgress;
    @BindView(R.id.text_ram_percent)
    TextView textRamPer;
    @BindView(R.id.text_ram_size)
    TextView textRamSize;
    @BindView(R.id.storage_progress)
    CircleProgressBar storageProgress;
    @BindView(R.id.text_storage_percent)
    TextView textStoragePer;
    @BindView(R.id.text_storage_size)
    TextView textStorageSize;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storage_ram_size_tab;
    }

    @Override
    protected void onInitView(View view) {
        refreshProgress();
    }

    public void refreshProgress() {
        // RAM progress
        final long totalRamSize = SystemInfo.getTotalRam(getContext());
        long availRamSize = SystemInfo.getAvailableRam(getContext());
        // After a boost, the cleaned size stored in Prefs counts as available, which lowers the
        // shown usage.
        if (Prefs.isOptimized(getContext(), "optimize_phone_boost")) {
            availRamSize += Prefs.getCleanedSize(getContext());
        }
        // Used share rounded to a whole percent: total 4000 and available 1000 give 3000 * 100 /
        // 4000 = 75. A total of 0 makes the division NaN, which Math.round turns into 0.
        int percent = (int) Math.round((totalRamSize - availRamSize) * 100d / totalRamSize);

        // Any value below 25, that 0 included, is replaced by a random whole number from 25 to 49.
        if (percent < 25) {
            percent = (int) (Math.random() * 25 + 25);
        }

        // Both animators run for 1000 ms from 0 to the percent, setting bar and label on every
        // frame.
        ValueAnimator animator = ValueAnimator.ofInt(0, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ramProgress.setProgress((Integer) animation.getAnimatedValue());
                textRamPer.setText(animation.getAnimatedValue() + "%");
            }
        });
        animator.start();

        // Storage progress
        final long totalStorageSize = SystemInfo.getTotalInternalSize() + SystemInfo.getTotalExternalSize();
        long freeStorageSize = SystemInfo.getAvailableInternalSize() + SystemInfo.getAvailableExternalSize();
        percent = (int) Math.round((totalStorageSize - freeStorageSize) * 100d / totalStorageSize);

        animator = ValueAnimator.ofInt(0, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                storageProgress.setProgress((Integer) animation.getAnimatedValue());
                textStoragePer.setText(animation.getAnimatedValue() + "%");
            }
        });
        animator.start();
    }

}
