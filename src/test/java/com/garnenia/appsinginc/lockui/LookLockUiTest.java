/*
 * UI tests of the lock settings' look pages and ads, run through LockUi. Each test stores a lock,
 * opens the settings with its secret, and works through four pages: the style grid, the theme list
 * with its preview, the picture setup with its storage permission, and the native ad and more-apps
 * menu. Helpers read the style check marks and the theme marks. They also read the drawable
 * resource a background came from and count the back-stack listeners through reflection.
 * TestAds.fill is a static switch, so it is cleared after every test.
 */
package com.garnenia.appsinginc.lockui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.garnenia.appsinginc.AppTestSupport;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.LockPreviewFragment;
import com.garnenia.appsinginc.fragment.LockStyleFragment;
import com.garnenia.appsinginc.fragment.SetPasswordFragment;
import com.garnenia.appsinginc.fragment.ThemeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.setup.PicturePatternFragment;
import com.google.android.gms.ads.TestAds;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9 and the ads of the lock settings: style, theme, preview, picture, native ad and more-apps menu. */
@RunWith(RobolectricTestRunner.class)
public class LookLockUiTest {
    private final Context app = AppTestSupport.app();

    @After
    public void noAds() {
        // The flag is static and outlives the test, so it must be reset after each one.
        TestAds.fill = false;
    }

    @Test
    public void styleGridChecksTheCurrentStyleOfTheModeAndPickingOneChangesTheLock() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        // The listeners are counted before any screen opens. The same count after leaving shows
        // that the style screens removed their own.
        int listeners = backStackListeners(ui);
        ui.unlockSettings("1234");
        ui.click(R.id.viewStylePass);
        assertTrue(ui.page() instanceof LockStyleFragment);
        RecyclerView grid = (RecyclerView) ui.find(R.id.listStyleLock);
        // The passcode mode has six styles. Grid position p stands for type p + 1, so type 1 marks
        // position 0, and picking position 3 stores type 4.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, check(grid, 0));
        assertEquals(View.INVISIBLE, check(grid, 3));
        LockUi.click(grid.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(ui.string(R.string.change_style_success), LockUi.toast());
        assertEquals(4, AppSettings.getPasscodeType(app));
        assertEquals(View.INVISIBLE, check(grid, 0));
        assertEquals(View.VISIBLE, check(grid, 3));

        // Out of the grid and the settings, the lock now has the text-field keypad of style 4.
        ui.back();
        ui.back();
        assertEquals(listeners, backStackListeners(ui));
        ui.row(LockUi.SETTINGS, R.id.change_password);
        // Only style 4 has a text field, found as passcode_text.
        assertNotNull(ui.find(R.id.passcode_text));
        ui.enter("1234");
        assertTrue(ui.top() instanceof SetPasswordFragment);

        // The second LockUi starts a fresh MainActivity with a pattern lock. Its grid has two
        // styles, and position 1 stores type 2 while leaving the mode on pattern.
        LockUi pattern = LockUi.withLock(AppSettings.MODE_PATTERN, 1, "0125");
        pattern.unlockSettings("0125");
        pattern.click(R.id.viewStylePass);
        grid = (RecyclerView) pattern.find(R.id.listStyleLock);
        assertEquals(2, grid.getAdapter().getItemCount());
        LockUi.click(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(2, AppSettings.getPatternType(app));
        assertEquals(AppSettings.MODE_PATTERN, AppSettings.getLockMode(app));

        // Rebuilt as after a rotation, from its class and arguments, the grid is still the pattern one.
        Fragment rebuilt = Fragment.instantiate(pattern.main, LockStyleFragment.class.getName(), pattern.page().getArguments());
        pattern.main.getSupportFragmentManager().beginTransaction().add(R.id.set_pass_view, rebuilt).commitNow();
        LockUi.idle();
        assertEquals(View.VISIBLE, check((RecyclerView) rebuilt.getView().findViewById(R.id.listStyleLock), 1));
    }

    @Test
    public void themePickSavesTheWallpaperOpensItsPreviewAndEveryLockDrawsIt() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        ui.unlockSettings("1234");
        ui.click(R.id.viewChangeWall);
        assertTrue(ui.top() instanceof ThemeFragment);
        RecyclerView grid = (RecyclerView) ui.find(R.id.list_theme);
        // There are twelve themes. Position 0 stores background index 0, which draws s1.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertFalse(themeChecked(grid, 0));
        LockUi.click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_content));
        assertEquals(0, AppSettings.getBackgroundIndex(app));

        assertTrue(ui.top() instanceof LockPreviewFragment);
        assertEquals(R.drawable.s1, background(ui.find(R.id.viewAppLock)));
        // The preview refuses a wrong code and stays open. The right code returns to the theme
        // list, which now marks theme 0.
        ui.enter("0000");
        assertEquals(ui.string(R.string.incorrect_pass), LockUi.toast());
        assertTrue(ui.top() instanceof LockPreviewFragment);
        ui.enter("1234");
        assertTrue(ui.top() instanceof ThemeFragment);
        assertTrue(themeChecked(grid, 0));
        assertFalse(themeChecked(grid, 3));

        // The chosen wallpaper also backs the change-password page and the real lock.
        ui.back();
        ui.click(R.id.viewChangePass);
        assertEquals(R.drawable.s1, background(ui.page().getView()));
        ui.back();
        ui.back();
        ui.row(LockUi.SETTINGS, R.id.change_password);
        assertEquals(R.drawable.s1, background(ui.find(R.id.viewAppLock)));
    }

    @Test
    public void changePictureAsksForStorageThenOpensThePictureSetupOfTheType() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 2, "1234");
        ui.unlockSettings("1234");
        // Passcode type 2 needs storage first. The first tap only asks for the permission, and the
        // picture setup opens once the grant is delivered.
        ui.click(R.id.viewChangePicture);
        assertNull(ui.page());
        ShadowActivity.PermissionsRequest asked = shadowOf(ui.main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(ui.main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ui.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        LockUi.idle();
        assertTrue(ui.page() instanceof PasscodeFragment);

        // With the permission held, a picture pattern opens at once; a plain keypad has no picture.
        ui.back();
        // Type 1 has no picture, so the tap opens nothing. Pattern type 2 opens its picture setup
        // at once because the permission is already held.
        AppSettings.setPasscodeType(1, app);
        ui.click(R.id.viewChangePicture);
        assertNull(ui.page());
        AppSettings.setLockMode(AppSettings.MODE_PATTERN, app);
        AppSettings.setPatternType(2, app);
        ui.click(R.id.viewChangePicture);
        assertTrue(ui.page() instanceof PicturePatternFragment);
    }

    @Test
    public void settingsShowTheNativeAdOnceLoadedAndTheMoreAppsMenuOpensTheCrossPromotion() throws Exception {
        LockUi ui = LockUi.withLock(AppSettings.MODE_PASSCODE, 1, "1234");
        // The flag is set before the settings open, so their native ad loads and shows.
        TestAds.fill = true;
        SetPasswordFragment settings = ui.unlockSettings("1234");
        assertEquals(View.VISIBLE, ui.find(R.id.small_template).getVisibility());

        Toolbar toolbar = settings.getView().findViewById(R.id.toolbar);
        // The menu action shows CrossAppDialog, found by the tag of its simple class name.
        toolbar.getMenu().performIdentifierAction(R.id.action_more_app, 0);
        LockUi.idle();
        Fragment dialog = ui.main.getSupportFragmentManager().findFragmentByTag(CrossAppDialog.class.getSimpleName());
        assertTrue(dialog instanceof CrossAppDialog);
    }

    private static int check(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivCheckLock).getVisibility();
    }

    /** The check is a picture; the other items hold an empty one. */
    private static boolean themeChecked(RecyclerView grid, int position) {
        // The cast assumes every item's mark is a BitmapDrawable; only a checked item's mark holds
        // a bitmap.
        ImageView check = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ic_close);
        return ((BitmapDrawable) check.getDrawable()).getBitmap() != null;
    }

    /** The listeners on the activity's back stack; a screen that is gone must have taken its own away. */
    private static int backStackListeners(LockUi ui) throws Exception {
        // The field is read from the runtime fragment manager class. A null list counts as no
        // listeners.
        Field field = ui.main.getSupportFragmentManager().getClass().getDeclaredField("mBackStackChangeListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(ui.main.getSupportFragmentManager());
        return listeners == null ? 0 : listeners.size();
    }

    private static int background(View view) {
        // Gives the resource id of the drawable the view's background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
