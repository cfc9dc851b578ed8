/*
 * Fills a static device information screen once, when the view is created, from Build constants,
 * SystemInfo size queries and the display metrics.
 */
package com.garnenia.appsinginc.fragment;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.util.SizeFormatter;
import com.garnenia.appsinginc.util.SystemInfo;

public class DeviceInfoFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.text_brand)
    TextView textBrand;

    @BindView(R.id.text_model)
    TextView textModel;

    @BindView(R.id.text_cpu)
    TextView textCpu;

    @BindView(R.id.text_ram)
    TextView textRam;

    @BindView(R.id.text_storage)
    TextView textStorage;

    @BindView(R.id.text_android_version)
    TextView textAndroidVersion;

    @BindView(R.id.text_resolution)
    TextView textResolution;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    protected void onInitView(View rootView) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> goBack());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        textBrand.setText(Build.BRAND);

        textModel.setText(Build.MODEL);

        // The CPU row shows Build.HARDWARE, the hardware name the platform reports.
        textCpu.setText(Build.HARDWARE);

        // Total RAM comes from SystemInfo and is formatted by SizeFormatter into a readable size.
        textRam.setText(SizeFormatter.formatSize(SystemInfo.getTotalRam(getContext())));

        // Storage shown is the sum of the internal and external totals, formatted as one size.
        textStorage.setText(SizeFormatter.formatSize(SystemInfo.getTotalInternalSize() + SystemInfo.getTotalExternalSize()));

        textAndroidVersion.setText(Build.VERSION.RELEASE);

        // Raw pixels as width x height, e.g. 1080x2160; the metrics follow the current
        // orientation, so landscape swaps the two numbers.
        textResolution.setText(displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
    }
}
