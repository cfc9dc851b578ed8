/*
 * Builds the rating dialog from a RateConfig without showing it; the caller does that. Each of the
 * three buttons cancels the dialog, records a choice through PreferenceHelper and then calls the
 * optional callback. The rate button also starts the store intent from MarketIntents.
 */
package com.torteren.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

final class RateDialogFactory {
    /**
     * Only the static factory method is used; the class is never instantiated.
     */
    private RateDialogFactory() {
    }

    @SuppressLint("SetTextI18n")
    static Dialog createRateDialog(final Context context,
                                   RateConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(config.isCancelable());


        final RateCallback callback = config.getCallback();

        // The message check compares text, so a custom message whose text equals message_1 is
        // extended as well.
        View view = View.inflate(context, R.layout.lib_core_dialog_rate, null);
        builder.setView(view);

        // The default message runs on over its two further parts; a configured one stands alone.
        String message = config.getMessage(context);
        ((TextView) view.findViewById(R.id.dialog_rating_message)).setText(
                !message.equals(context.getString(R.string.lib_rate_dialog_message_1)) ? message :
                context.getString(R.string.lib_rate_dialog_message_1) + " " +
                        context.getString(R.string.lib_rate_dialog_message_2) + " " +
                        context.getString(R.string.lib_rate_dialog_message_3)
        );
        ((TextView) view.findViewById(R.id.dialog_rating_title)).setText(config.getTitle(context));


        // The dialog is created before the listeners are attached so that each listener can
        // capture it and cancel it.
        final Dialog dialog = builder.create();

        View rateBtn = view.findViewById(R.id.btn_rate);
        ((TextView) rateBtn).setText(config.getOkText(context));
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels the dialog, passes false to setShowRateDialog and then starts the store
                // activity; the callback runs after that activity has been started.
                dialog.cancel();
                PreferenceHelper.setShowRateDialog(context, false);

                final Intent intent = MarketIntents.create(context);
                context.startActivity(intent);

                if (callback != null) {
                    callback.onRateDismissed();
                }
            }
        });


        View noBtn = view.findViewById(R.id.btn_no);
        ((TextView) noBtn).setText(config.getNoText(context));
        // When the config turns the No button off it is hidden with GONE, so the remaining buttons
        // take its space; its listener is still set.
        noBtn.setVisibility(config.isShowNoButton() ? View.VISIBLE : View.GONE);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.setShowRateDialog(context, false);

                dialog.cancel();
                if (callback != null) {
                    callback.onRateDismissed();
                }
            }
        });

        View remindBtn = view.findViewById(R.id.btn_remind_later);
        ((TextView) remindBtn).setText(config.getCancelText(context));
        remindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one leaves the show flag alone and calls
                // PreferenceHelper.remindLater instead.
                PreferenceHelper.remindLater(context);

                dialog.cancel();
                if (callback != null) {
                    callback.onRateDismissed();
                }
            }
        });

        return dialog;
    }

}
