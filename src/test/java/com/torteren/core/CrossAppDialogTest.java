/*
 * Shows CrossAppDialog over a test activity and checks the grid of promoted apps it builds, either
 * from the bundled list or from a cached download. The list is read on a worker thread, so
 * showDialog polls the adapter until it has items before titles are read or entries clicked. Each
 * click is checked through the data of the next activity recorded by the activity's shadow.
 */
package com.torteren.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossAppDialogTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
    }

    /** Shows the dialog and waits for its list to be read on the worker thread. */
    private GridView showDialog() throws InterruptedException {
        // Shown through the support fragment manager, then idled so the dialog and its grid exist
        // before they are looked up.
        new CrossAppDialog().show(activity.getSupportFragmentManager(), "crs");
        TestHost.idle();
        GridView grid = TestHost.latestDialog().findViewById(R.id.grid_view);
        // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so results posted back from the worker are applied. If the list stays empty the grid is
        // still returned and the count assertions fail.
        for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            TestHost.idle();
        }
        return grid;
    }

    /**
     * Builds the item view with no recycled view and no parent, then reads its name text.
     */
    private String title(ListAdapter adapter, int position) {
        android.view.View item = adapter.getView(position, null, null);
        return ((TextView) item.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void bundledListWithoutThisAppAndInstalledOnesOpensByType() throws Exception {
        // A package is installed in the shadow package manager; together with this app it is left
        // out, leaving five bundled entries.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.qrscanner";
        shadowOf(activity.getPackageManager()).installPackage(installed);

        GridView grid = showDialog();
        ListAdapter adapter = grid.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals(activity.getString(R.string.crs_app_quick_notes), title(adapter, 0));
        assertEquals(activity.getString(R.string.crs_app_photo_frames), title(adapter, 1));
        assertEquals("Follow us", title(adapter, 3));

        // The entry's type picks the link: position 0 opens a market link, position 3 a social
        // page link and position 4 a web address.
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.quicknotes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 3, 0);
        assertEquals("fb://page/123456789012345",
                shadowOf(activity).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 4, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://games.example.com/", web.getDataString());
    }

    @Test
    public void cachedDownloadIsPreferredAndCutToNineByPriority() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Twelve entries with priorities 1 to 12 are written to the cache directory under the file
        // name the dialog prefers over the bundled list.
        for (int i = 1; i <= 12; i++) {
            json.append(i > 1 ? "," : "").append("{\"priority\":").append(i)
                    .append(",\"title\":\"Site ").append(i)
                    .append("\",\"bundle_id\":\"site").append(i)
                    .append("\",\"icon_url\":\"\",\"direct_link\":\"https://site").append(i)
                    .append(".example.com/\",\"bundle_type\":2,\"res_id\":\"\"}");
        }
        try (FileWriter out = new FileWriter(new File(activity.getCacheDir(), "cross_apps.txt.replace"))) {
            out.write(json.append("]").toString());
        }

        ListAdapter adapter = showDialog().getAdapter();
        // Only nine entries are kept, highest priority first: positions 0 to 8 hold Site 12 down
        // to Site 4, so priorities 1 to 3 are dropped.
        assertEquals(9, adapter.getCount());
        assertEquals("Site 12", title(adapter, 0));
        assertEquals("Site 4", title(adapter, 8));
    }
}
