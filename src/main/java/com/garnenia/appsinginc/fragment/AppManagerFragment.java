/*
 * Lists the installed non-system apps. onInitView wires up the toolbar, list and search box, then
 * starts loadApps. loadApps reads the package manager on a background thread, sorts the apps by
 * name ignoring case, and hands the result to the adapter on the main thread. The search box
 * filters through the adapter on every edit. Row actions come back as positions into apps.
 * Uninstalling remembers the position, starts the system uninstaller for a result, and removes the
 * row only if the package is gone afterwards.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.adapter.AppManagerAdapter;
import com.garnenia.appsinginc.model.AppInfo;
import com.garnenia.appsinginc.util.AppInstallUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed user apps with icon, name, size and install date, filtered by name as the user
 * types; each row opens or uninstalls its app.
 */
public class AppManagerFragment extends BaseFragment implements AppManagerAdapter.AppActionListener {
    /**
     * The request code matched in onActivityResult.
     */
    private static final int REQUEST_UNINSTALL = 301;

    /**
     * Shared with the adapter at construction; the row positions passed to openApp and
     * uninstallApp index into it.
     */
    private final List<AppInfo> apps = new ArrayList<>();
    private AppManagerAdapter adapter;
    private View progressBar;
    /**
     * The row awaiting an uninstall result, or -1 when none is pending.
     */
    private int uninstallPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_manager;
    }

    @Override
    protected void onInitView(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
        progressBar = rootView.findViewById(R.id.progress_bar);

        adapter = new AppManagerAdapter(apps);
        adapter.setListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        ((EditText) rootView.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after every edit, using the full text of the box.
                adapter.filter(s.toString());
            }
        });
        loadApps();
    }

    private void loadApps() {
        // Resolved before the thread starts, because getContext may return null once the fragment
        // is detached.
        final Context context = getContext().getApplicationContext();
        // Posts the results back to the main thread, where views may be touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PackageManager pm = context.getPackageManager();
            final List<AppInfo> found = new ArrayList<>();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                // Skips packages without application info and system apps.
                if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = info.packageName;
                appInfo.appName = app.loadLabel(pm).toString();
                appInfo.icon = app.loadIcon(pm);
                // Size is the length of the base APK file only, or 0 when no source path is known.
                appInfo.size = app.sourceDir != null ? new File(app.sourceDir).length() : 0;
                appInfo.installTime = info.firstInstallTime;
                appInfo.versionName = info.versionName;
                found.add(appInfo);
            }
            // Example: zeta, Alpha, beta sort as Alpha, beta, zeta, since case is ignored.
            Collections.sort(found, (a, b) -> a.appName.compareToIgnoreCase(b.appName));
            handler.post(() -> {
                // The fragment may have been detached while the thread ran; if so, its views are
                // left alone.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                adapter.replaceApps(found);
            });
        }).start();
    }

    @Override
    public void openApp(int position) {
        Intent launch = requireContext().getPackageManager().getLaunchIntentForPackage(apps.get(position).packageName);
        // Apps with no launcher activity give null, and the tap does nothing.
        if (launch != null) {
            startActivity(launch);
        }
    }

    @Override
    public void uninstallApp(int position) {
        // Kept for onActivityResult, which gets no position of its own.
        uninstallPosition = position;
        startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + apps.get(position).packageName)), REQUEST_UNINSTALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row goes once the app is really gone, whatever the uninstaller returned.
        if (requestCode == REQUEST_UNINSTALL && uninstallPosition >= 0 && uninstallPosition < apps.size()
                && !AppInstallUtils.isAppInstalled(apps.get(uninstallPosition).packageName, requireContext().getPackageManager())) {
            adapter.removeApp(uninstallPosition);
        }
        // Cleared in every case, so a stale position is never reused for a later result.
        uninstallPosition = -1;
    }
}
