/*
 * Runs one fingerprint session at a time. startListening checks the hardware and enrolment through
 * FingerprintHelper, then asks the platform to authenticate with a new cancellation signal kept in
 * a field. That field serves as the listening flag. It is cleared on success, on an error that
 * stops the session, on a denied permission, or by stopListening, after which startListening may
 * begin a new session. A finger that is not recognised leaves the session running.
 */
package com.garnenia.appsinginc.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.torteren.boster.appsinginc.R;

/**
 * Listens for a finger on the sensor between startListening and stopListening and reports to its
 * FingerprintCallback.
 */
public class FingerprintAuthenticator {
    private final Context context;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    private FingerprintAuthenticator(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerprintAuthenticator create(Context context, FingerprintCallback callback) {
        return new FingerprintAuthenticator(context, callback);
    }

    /** Does nothing while already listening. */
    @TargetApi(Build.VERSION_CODES.M)
    public void startListening() {
        if (cancellationSignal != null) {
            return;
        }
        // A missing API and a missing sensor both report onDeviceNotSupported.
        FingerprintManager manager = FingerprintHelper.getManager(context);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onDeviceNotSupported();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNotRegistered();
            return;
        }
        // Also held in a final local, so the callback below tests the signal of its own session
        // rather than whatever the field holds by then.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            // No crypto object and no handler are passed.
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    cancellationSignal = null;
                    callback.onFingerprintSucceeded(result.getCryptoObject());
                }

                @Override
                public void onAuthenticationFailed() {
                    // A rejected finger does not end the session, so the field stays set and the
                    // sensor keeps listening.
                    callback.onFingerprintError(0, FingerprintCallback.ERROR_NOT_RECOGNIZED,
                            context.getString(R.string.fingerprint_not_recognized));
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Cancelling through stopListening ends with an error too; that one is ours.
                    if (signal.isCanceled()) {
                        return;
                    }
                    cancellationSignal = null;
                    callback.onFingerprintError(errorCode, FingerprintCallback.ERROR_STOPPED,
                            String.valueOf(errString));
                }
            }, null);
        } catch (SecurityException e) {
            // Without the permission no session starts, so the field is cleared to allow a later
            // attempt.
            cancellationSignal = null;
            callback.onPermissionDenied();
        }
    }

    public void stopListening() {
        if (cancellationSignal == null) {
            return;
        }
        CancellationSignal signal = cancellationSignal;
        cancellationSignal = null;
        // The field is cleared before cancelling, so the cancellation error that arrives later is
        // dropped by its isCanceled check, and onFingerprintReset is the only report.
        signal.cancel();
        callback.onFingerprintReset();
    }
}
