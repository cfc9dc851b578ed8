/*
 * Builds a view intent for a package's store page. It tries the store app's URI scheme first and
 * switches to the web page when PackageManager finds no activity for it.
 */
package com.torteren.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store page of a package, built as IntentHelper.openMarket does: the store app's page, or
 * the web page when no store app answers.
 */
final class BuyProIntent {
    private BuyProIntent() {
    }

    static Intent createIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity start it; the web intent below is built
        // anew and carries none of these flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/"
                    + "details?id=" + packageName));
        }
        return intent;
    }
}
