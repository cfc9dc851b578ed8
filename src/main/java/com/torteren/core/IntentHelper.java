/*
 * Static helpers that start other apps or show small dialogs. They share a store link, compose a
 * feedback mail, open the store page, a page URI or a URL, check whether a package is installed,
 * and send the user to this app's settings screen. Each one starts its intent through the caller's
 * context or activity. It also shows the CrossAppDialog fragment and a buy-pro dialog throttled by
 * a date in Prefs. initRateFlow configures AppRater like AdFlow's constructor does.
 */
package com.torteren.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class IntentHelper {
    public static void share(Context context, String appName) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The text is the app name plus a store link built from this context's package name, so
        // the link always points at the calling app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, appName + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    public static void sendFeedback(Context context, String appName, String targetEmail) {
        // Create the intent to send a feedback email to the given address
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", targetEmail, null));
        // The subject joins appName with the localized feedback string.
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": " + context.getString(R.string.feedback));

        // Open the "Select an email client" dialog as a chooser
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback)));
    }

    public static void openMarket(Context context, String packageName) {
        // Tries the market scheme first; if no app can handle it, the web store page is opened
        // instead.
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK lets a non-activity context start the store, and NO_HISTORY keeps the store
        // screen off the back stack once the user leaves it.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) { // if the Android Market is not installed, try to open the HTTP URL
            // The fallback intent carries no flags; if no app handles it either, the exception
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" +
                    "details?id=" + packageName)));
        }
    }

    /**
     * GET_ACTIVITIES only shapes the returned info; the result depends only on whether the lookup
     * throws NameNotFoundException.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void showPermissionDialog(final Activity activity, final int requestCode,
                                            DialogInterface.OnClickListener cancelButtonListener) {
        showPermissionDialogWithTheme(activity, -1, requestCode, cancelButtonListener);
    }

    public static void showPermissionDialogWithTheme(final Activity activity, int theme,
                                                     final int requestCode,
                                                     DialogInterface.OnClickListener cancelButtonListener) {
        AlertDialog.Builder builder;
        // A theme of -1 selects the single-argument builder; showPermissionDialog always passes
        // -1.
        if (theme == -1) {
            builder = new AlertDialog.Builder(activity);
        } else {
            builder = new AlertDialog.Builder(activity, theme);
        }

        // The dialog is not cancelable, so only its two buttons close it. A null
        // cancelButtonListener makes the negative button simply dismiss.
        builder.setTitle(R.string.title_need_permissions)
                .setMessage(R.string.msg_need_permission)
                .setPositiveButton(R.string.goto_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, cancelButtonListener)
                .setCancelable(false)
                .show();
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Started for result with the caller's requestCode, so the result comes back to the
        // activity's onActivityResult under that code.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showDialog(final FragmentManager fm) {
        CrossAppDialog dialog = new CrossAppDialog();
        // Both CrossAppDialog helpers show the fragment under the same tag.
        dialog.show(fm, "CrsDialogFragment");
    }

    public static void showDialogWithListener(final FragmentManager fm,
                                              CrossAppDialog.OnConfirmListener listener) {
        CrossAppDialog dialog = new CrossAppDialog()
                .setConfirmListener(listener);
        // Back presses and outside touches do not close it, so the user leaves only through the
        // dialog's own controls.
        dialog.setCancelable(false);
        dialog.show(fm, "CrsDialogFragment");
    }

    public static void showBuyProDialog(final Activity activity, final String productKey,
                                        int days) {
        // Shown only once days have passed since the date saved by the no button. Example: with
        // days set to 3, tapping no keeps the dialog away for 3 × 24 hours.
        if (AppRater.isDaysElapsed(Prefs.getBuyProDate(activity), days)) {
            View dialogView = LayoutInflater.from(activity).inflate(
                    R.layout.lib_core_dialog_buy_pro, null);
            final Dialog dialog = new AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .create();
            if (dialog.getWindow() != null) {
                // A transparent window, so only the layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialogView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(BuyProIntent.createIntent(activity, productKey));
                    // Buying cancels the dialog without saving the date, so the next call passes
                    // the date check again.
                    dialog.cancel();
                }
            });

            dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.saveBuyProDate(activity);
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * Same AppRater setup as AdFlow's constructor but with 99 reminder days, and no ad unit id or
     * exit dialog. Each call also counts one launch.
     */
    public static void initRateFlow(Activity activity, RateCallback callback) {
        CrossAppDialog.downloadAppList(activity);
        AppRater.getInstance(activity)
                .setInitialDays(0)
                .setMinLaunches(1)
                .setReminderDays(99)
                .setForced(false)
                .setCallback(callback)
                .recordLaunch();
    }

    public static void openFacebookPage(Context context, String pageId, String url) {
        try {
            // Tries the fb page URI first; any exception while starting it falls back to the given
            // web url.
            Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+pageId));
            fb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fb);
        } catch (Exception e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            web.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException anfe) {
            // Only ActivityNotFoundException is caught here: the toast tells the user and the
            // stack trace is printed.
            Toast.makeText(context, "No application can handle this request."
                            + " Please install a web browser or check your URL.",
                    Toast.LENGTH_SHORT).show();
            anfe.printStackTrace();
        }
    }
}
