/*
 * Helpers that the app's Robolectric tests call before and during a scenario. startMain resets
 * process-wide statics by reflection, then builds MainActivity fully and drains the main looper.
 * The other helpers set device state that screens read as they start, so they run before
 * startMain; the rest switch tabs, wire a service for bindService and save a rendered view as a
 * PNG.
 */
package com.garnenia.appsinginc;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.event.ListenerRegistry;
import com.google.android.gms.ads.TestAds;
import com.torteren.boster.appsinginc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the app's tests: the main screen as the launcher opens it, and the device state it needs. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity as the splash starts it (intent may carry a feature action), with fresh process-wide state. */
    public static MainActivity startMain(Intent intent) throws Exception {
        // AppRater's static instance outlives a test; setting it to null makes this start build a
        // fresh one.
        Field rater = Class.forName("com.torteren.core.AppRater").getDeclaredField("instance");
        rater.setAccessible(true);
        rater.set(null, null);
        // TestAds.fill is static too, so a value set by an earlier test is reset here.
        TestAds.fill = false;
        // ButterKnife takes one click until the main looper runs again; a click left pending by an
        // earlier test would swallow the first one here.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // Screens of earlier tests stay registered in this process-wide registry.
        Field registered = ListenerRegistry.class.getDeclaredField("listeners");
        registered.setAccessible(true);
        ((Set<?>) registered.get(ListenerRegistry.getInstance())).clear();
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // views are laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work those steps posted to the main thread before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Skips the one-time tour of the home screen, as after a user's first visit. */
    public static void tourSeen() {
        // commit writes before returning, so the screen started next reads the value.
        app().getSharedPreferences("showcase_sequences", Context.MODE_PRIVATE).edit().putInt("Showcase", 4).commit();
    }

    public static void grantUsageAccess() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
    }

    /** Usage access as on a new phone: not given (Robolectric allows every app op by default). */
    public static void denyUsageAccess() {
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    private static void usageAccess(int mode) {
        // Sets the usage-stats op for this app's own uid and package.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    /** The main screen turned to one of its tabs (MainFragment.TAB_*). */
    public static MainActivity tab(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Selecting the tab posts the page change; idling the looper lets it run before the caller
        // checks the page.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Makes bindService reach a real instance of the service, as the system would. */
    public static <T extends Service> T bindable(Class<T> type) {
        T service = Robolectric.setupService(type);
        Intent intent = new Intent(app(), type);
        // Registers the binder from onBind, so a bindService call with an intent for this service
        // class connects to this instance.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app(), type), service.onBind(intent));
        return service;
    }

    /** Draws a view tree (GraphicsMode NATIVE) into target/screens/name. */
    public static void saveScreen(View root, String name) throws Exception {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the folder; mkdirs leaves an existing folder
        // as it is.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
