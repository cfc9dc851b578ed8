/*
 * Decides when to show a rate dialog and shows it, keeping launch counts and dates in Prefs. One
 * process-wide instance is created lazily by getInstance or initAndShouldShow, holding the
 * application context, a RateConfig filled by the fluent setters, and the thresholds. The static
 * showIfNeeded and shouldShow read that instance, so one of the creating methods must run first.
 * Eligibility needs Prefs.isRateEnabled, at least minLaunchCount launches, initialDelayDays since
 * the install date and reminderIntervalDays since the remind date; forced bypasses all of them.
 * recordLaunch has to run on each start for the count to grow.
 */
package com.torteren.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Date;

    public final class AppRater {
        /**
         * The instance keeps only the application context, taken in the constructor, not the
         * caller's activity.
         */
        @SuppressLint("StaticFieldLeak")
        private static AppRater instance;

        private final Context appContext;
        private final RateConfig config;

        private int initialDelayDays;
        private int minLaunchCount;
        private int reminderIntervalDays;
        private boolean forced;

        /**
         * Defaults are no initial delay, one launch, 99 reminder days and not forced.
         */
        private AppRater(Context context) {
            this.config = new RateConfig();
            this.initialDelayDays = 0;
            this.minLaunchCount = 1;
            this.reminderIntervalDays = 99;
            this.forced = false;
            this.appContext = context.getApplicationContext();
        }

        /**
         * Only the first call's context is used; later calls return the same instance and ignore
         * their argument.
         */
        public static AppRater getInstance(Context context) {
            if (instance == null) {
                synchronized (AppRater.class) {
                    if (instance == null) {
                        instance = new AppRater(context);
                    }
                }
            }
            return instance;
        }


        /**
         * Shows the rate dialog if it is forced or the conditions are met.
         */
        public static boolean showIfNeeded(Activity activity) {
            // The result reports that the conditions held, even when showDialog then skips a
            // finishing activity.
            boolean needToShow = instance.forced || instance.isEligible();
            if (needToShow) instance.showDialog(activity);
            return needToShow;
        }

        public static boolean shouldShow() {
            return instance.forced || instance.isEligible();
        }

        /**
         * Same as getInstance followed by the shouldShow check.
         */
        public static boolean initAndShouldShow(Context context) {
            if (instance == null) {
                synchronized (AppRater.class) {
                    if (instance == null) {
                        instance = new AppRater(context);
                    }
                }
            }
            return instance.forced || instance.isEligible();
        }

        /**
         * Returns true when at least interval whole days have passed between the epoch-millisecond
         * time last and the current clock.
         */
        public static boolean isDaysElapsed(long last, int interval) {
            long current = new Date().getTime();

            // Convert days to millis
            long intervalMillis = interval * 24L * 60 * 60 * 1000;
            // The 24L makes the product a long. Example: an interval of 90 gives 7,776,000,000 ms,
            // which is beyond the int range. A last later than now gives a negative difference,
            // which fails for any interval of 0 or more.
            long dayMillis = current - last;

            return (dayMillis >= intervalMillis);
        }

        /**
         * 最少启动次数（默认1次）
         */
        public AppRater setMinLaunches(int minLaunches) {
            this.minLaunchCount = minLaunches;
            return this;
        }

        /**
         * 初始不提醒天数（Install Days，默认0天）
         */
        public AppRater setInitialDays(int days) {
            this.initialDelayDays = days;
            return this;
        }

        /**
         * 提醒间隔天数（Remind Days，默认99天）
         */
        public AppRater setReminderDays(int reminderDays) {
            this.reminderIntervalDays = reminderDays;
            return this;
        }

        /**
         * The three setShow methods pass their flag to config setters with other names: enabled,
         * dont-ask-again and show-no-button.
         */
        public AppRater setShowTitle(boolean showTitle) {
            this.config.setEnabled(showTitle);
            return this;
        }
        public AppRater setShowMessage(boolean showMessage) {
            this.config.setDontAskAgain(showMessage);
            return this;
        }
        public AppRater setShowNeutral(boolean showNeutral) {
            this.config.setShowNoButton(showNeutral);
            return this;
        }

        public AppRater markRated() {
            Prefs.setRated(this.appContext, true);
            return this;
        }

        public AppRater markRatedAndClear() {
            Prefs.setRated(this.appContext, true);
            Prefs.clear(this.appContext);
            return this;
        }

        public AppRater setRated(boolean isRated) {
            Prefs.setRated(this.appContext, isRated);
            return this;
        }

        public AppRater setCustomView(View customView) {
            this.config.setCustomView(customView);
            return this;
        }

        public AppRater setCallback(RateCallback callback) {
            this.config.setCallback(callback);
            return this;
        }

        public AppRater setTitleResId(int titleResId) {
            this.config.setTitleRes(titleResId);
            return this;
        }

        public AppRater setTitle(String title) {
            this.config.setTitle(title);
            return this;
        }

        public AppRater setMessageResId(int messageResId) {
            this.config.setMessageRes(messageResId);
            return this;
        }

        public AppRater setMessage(String message) {
            this.config.setMessage(message);
            return this;
        }

        /**
         * The resource and text setters pair up crosswise: neutral maps to the config's ok fields,
         * positive to its cancel fields and negative to its no fields.
         */
        public AppRater setNeutralResId(int yesResId) {
            this.config.setOkRes(yesResId);
            return this;
        }

        public AppRater setNeutral(String yes) {
            this.config.setOkText(yes);
            return this;
        }

        public AppRater setPositiveResId(int cancelResId) {
            this.config.setCancelRes(cancelResId);
            return this;
        }

        public AppRater setPositive(String cancel) {
            this.config.setCancelText(cancel);
            return this;
        }

        public AppRater setNegativeResId(int noResId) {
            this.config.setNoRes(noResId);
            return this;
        }

        public AppRater setNegative(String no) {
            this.config.setNoText(no);
            return this;
        }

        public AppRater setCancelable(boolean isCancelable) {
            this.config.setCancelable(isCancelable);
            return this;
        }

        /**
         * Call this method when the app is launched.
         */
        public void recordLaunch() {
            // The install date is saved only when Prefs reports a first launch. The launch count
            // is then read, raised by one and written back on every call, that first one included.
            if (Prefs.isFirstLaunch(this.appContext)) {
                Prefs.saveInstallDate(this.appContext);
            }
            // Increment the launch counter
            int count = Prefs.getLaunchCount(this.appContext) + 1;
            Prefs.setLaunchCount(this.appContext, count);
        }

        public void showDialog(Activity activity) {
            // A finishing activity gets no dialog, and nothing is recorded for it.
            if (!activity.isFinishing()) {
                RateDialogFactory.createRateDialog(activity, this.config).show();
            }
        }

        /**
         * Check if the user should be asked to rate the application.
         *
         * @return true if the user should be asked to rate, false otherwise.
         */
        public boolean isEligible() {
            // Checks short-circuit in order, so the launch and day checks are skipped once rating
            // is disabled. With AdFlow's settings, the first recorded launch passes both the
            // launch check and the install-day check.
            return (
                    Prefs.isRateEnabled(this.appContext) &&
                            hasEnoughLaunches() &&  // - The app has been launched at least the minimum required amount of times
                            hasEnoughDays() &&  // - At least the initial amount of days has passed
                            hasEnoughSinceReminder()  // - At least the reminder amount of days has passed
            );
        }

        private boolean hasEnoughLaunches() {
            return Prefs.getLaunchCount(this.appContext) >= this.minLaunchCount;
        }

        private boolean hasEnoughDays() {
            return isDaysElapsed(Prefs.getInstallDate(this.appContext), this.initialDelayDays);
        }

        /**
         * This class never writes the remind date, so the interval counts from whatever date Prefs
         * returns.
         */
        private boolean hasEnoughSinceReminder() {
            return isDaysElapsed(Prefs.getRemindDate(this.appContext), this.reminderIntervalDays);
        }

        public boolean isForced() {
            return forced;
        }

        /**
         * 强制显示弹框
         */
        public AppRater setForced(boolean forced) {
            // When true, showIfNeeded and shouldShow return true regardless of Prefs, counts or
            // dates.
            this.forced = forced;
            return this;
        }
    }
