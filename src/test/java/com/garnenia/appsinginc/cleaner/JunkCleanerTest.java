/*
 * Puts files of known sizes on the emulated shared storage, opens the junk screen from its home
 * tile and checks the scan, the selection rules and what clean deletes. One test covers the
 * under-a-megabyte case, and one tests JunkAdapter's group and child check boxes on their own.
 * Sizes are divided by 1024: 1,500,000 bytes is 1.4 MB and 300,000 is 293.0 KB. The tall h800dp
 * screen keeps every group row and the expanded child laid out, since
 * findViewHolderForAdapterPosition returns null for rows that are not on screen.
 */
package com.garnenia.appsinginc.cleaner;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.adapter.JunkAdapter;
import com.garnenia.appsinginc.model.JunkFile;
import com.garnenia.appsinginc.model.JunkItem;
import com.garnenia.appsinginc.util.Prefs;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.karumi.dexter.DexterActivity;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Junk clean on files put on the phone's shared storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class JunkCleanerTest {

    @Test
    public void scanGroupsTheJunkSelectionDrivesTheButtonAndCleanDeletesTheCheckedFiles() throws Exception {
        // Installing the package lets its cache folder count as that app's cache.
        Phone.install(Phone.APPS[0], "Chat");
        File apk = Phone.file("Download/old.apk", 1_500_000);
        // Names match in any case, .temp is a temp file too, and a log in an app's cache counts once, as cache.
        File log = Phone.file("logs/a.LOG", 300_000);
        File tmp = Phone.file("tmp/b.temp", 200_000);
        // 400,000 bytes show as 390.6 KB under System cache.
        File cache = Phone.file("Android/data/" + Phone.APPS[0] + "/cache/c.log", 400_000);
        MainActivity main = Phone.main();
        List<String> scanned = new ArrayList<>();
        // Records every text that the scan header shows, so the test can check that the storage
        // root appeared while scanning.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle state) {
                ((TextView) v.findViewById(R.id.text_scan_info)).addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override public void afterTextChanged(Editable s) {
                        scanned.add(s.toString());
                    }
                });
            }
        }, false);

        // Dexter's screen, declared in the manifest, asks for the storage; the user allows it.
        shadowOf(Phone.app()).checkActivities(true);
        Phone.click(main, R.id.feature_junk_files);
        shadowOf(Phone.app()).checkActivities(false); // the system's permission prompt is not on this host
        // Dexter's screen is built from the intent that the click started, and its permission
        // request is then answered.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Granting in the shadow app first makes later permission checks pass too.
        shadowOf(Phone.app()).grantPermissions(asked.requestedPermissions);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Phone.pass(100);
        Phone.waitFor(() -> Phone.text(main, R.id.text_scan_info).startsWith("Total"));
        Phone.pass(1000);
        assertTrue(scanned.contains(Environment.getExternalStorageDirectory().getPath()));
        // 1,500,000 + 300,000 + 200,000 + 400,000 = 2,400,000 bytes, 2.29 MB, shown as 2.3.
        assertEquals("Total 2.3 MB", Phone.text(main, R.id.text_scan_info));
        assertEquals("2.3", Phone.text(main, R.id.text_size_scan));
        RecyclerView list = Phone.top(main).getView().findViewById(R.id.recycler_view);
        String[] groups = {"System cache", "APK files", "Log files", "Temp files"};
        String[] sizes = {"390.6 KB", "1.4 MB", "293.0 KB", "195.3 KB"};
        for (int i = 0; i < 4; i++) {
            assertEquals(groups[i], text(list, i, R.id.group_junk_name));
            assertEquals(sizes[i], text(list, i, R.id.group_junk_size));
        }
        AppTestSupport.saveScreen(main.getWindow().getDecorView(), "cleaner_junk_list.png");

        View clean = main.findViewById(R.id.btn_clear);
        for (int i = 0; i < 4; i++) {
            // Tapping each group's box unchecks it, so after four taps nothing is chosen.
            Phone.click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.group_junk_selected));
        }
        assertEquals(View.INVISIBLE, clean.getVisibility());
        View apkGroup = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.group_junk_selected);
        Phone.click(apkGroup);
        // Choosing only the APK group shows its 1.4 MB and brings the button back.
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertEquals("1.4", Phone.text(main, R.id.text_size_scan));
        Phone.click(apkGroup);
        assertEquals(View.INVISIBLE, clean.getVisibility());
        // Tapping the Log group row expands it, so its first child takes position 3 and Temp files
        // moves down.
        Phone.click(list.findViewHolderForAdapterPosition(2).itemView);
        Phone.pass(500);
        assertEquals("a.LOG", text(list, 3, R.id.junk_name));
        // Choosing one child alone counts just its 293.0 KB.
        Phone.click(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.junk_selected));
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertEquals("293.0", Phone.text(main, R.id.text_size_scan));

        Phone.click(clean);
        Phone.waitFor(() -> Phone.text(main, R.id.text_unit_size).equals("KB cleaned"));
        // Under a megabyte the result is shown in KB: 293.0 KB cleaned.
        assertEquals("293.0", Phone.text(main, R.id.text_size_scan));
        assertFalse(log.exists());
        // Only the chosen log is deleted; the files that were not chosen stay.
        assertTrue(apk.exists() && tmp.exists() && cache.exists());
        assertTrue(Prefs.isOptimized(main, "optimize_junk_files"));
    }

    @Test
    public void lessThanAMegabyteOfJunkCountsAsAlreadyClean() throws Exception {
        // 1,000,000 bytes is about 0.95 MB, below the one-megabyte line.
        Phone.file("logs/a.log", 1_000_000);
        MainActivity main = withStorage();
        Phone.click(main, R.id.feature_junk_files);
        Phone.pass(100);
        Phone.waitFor(() -> Phone.text(main, R.id.text_size_scan).equals("cleaned"));
        assertEquals("Junk", Phone.text(main, R.id.text_unit_size));
        assertEquals(View.GONE, main.findViewById(R.id.btn_clear).getVisibility());

        // Once cleaned, the screen waits 2 s before its result; leaving before then is fine.
        Prefs.setOptimized(main, "optimize_junk_files");
        main.onBackPressed();
        Phone.pass(100);
        // Reopens the screen, now optimized, and leaves within 100 ms; the 2.5 s pass runs the
        // delayed result with the screen gone, and the test passes if nothing throws.
        Phone.click(main, R.id.feature_junk_files);
        Phone.pass(100);
        main.onBackPressed();
        Phone.pass(2500);
    }

    @Test
    public void aChildTapMovesItsGroupWithOrWithoutASelectionListener() {
        JunkItem group = new JunkItem(4, "Log files", true);
        group.children.add(new JunkFile(0, JunkFile.TYPE_FILE, "/logs/a.log", "a.log", null, 300));
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        AbstractExpandableItemAdapter adapter = new JunkAdapter(Phone.app(), manager, new ArrayList<>(Arrays.asList(group)));
        // The adapter gets the manager but no RecyclerView, and no selection listener is set.
        manager.createWrappedAdapter(adapter);
        RecyclerView.ViewHolder child = adapter.onCreateChildViewHolder(new FrameLayout(Phone.app()), 0);
        adapter.onBindChildViewHolder(child, 0, 0, 0);
        // With one child the group follows it: the first tap leaves the group unselected and the
        // second selects it again.
        Phone.click(child.itemView.findViewById(R.id.junk_selected));
        assertFalse(group.selected);
        Phone.click(child.itemView.findViewById(R.id.junk_selected));
        assertTrue(group.selected);
    }

    private static MainActivity withStorage() throws Exception {
        // Granting both storage permissions up front lets the screen scan without Dexter's prompt.
        shadowOf(Phone.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return Phone.main();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
