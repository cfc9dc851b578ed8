/*
 * Hands the running app's own package name to BuyProIntent, so the rate prompt opens this app's
 * store page.
 */
package com.torteren.core;

import android.content.Context;
import android.content.Intent;

/**
 * The store page of this app, for the rate prompt.
 */
final class MarketIntents {
    private MarketIntents() {
    }

    static Intent create(Context context) {
        return BuyProIntent.createIntent(context, context.getPackageName());
    }
}
