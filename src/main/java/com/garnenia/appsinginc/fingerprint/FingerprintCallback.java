/*
 * Lists the outcomes of a fingerprint session as default no-op methods, so a screen implements
 * only those it reacts to. The kind argument of onFingerprintError separates a rejected finger,
 * after which listening goes on, from an error that ended the session.
 */
package com.garnenia.appsinginc.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What FingerprintAuthenticator reports; implementers override the events they use.
 */
public interface FingerprintCallback {
    /** Value of the second argument of onFingerprintError for a finger that was not recognised. */
    int ERROR_NOT_RECOGNIZED = 456;
    /** Value of the second argument of onFingerprintError for an error that ends listening. */
    int ERROR_STOPPED = 566;

    default void onDeviceNotSupported() {
    }

    default void onNotRegistered() {
    }

    default void onPermissionDenied() {
    }

    /** Listening stopped. */
    default void onFingerprintReset() {
    }

    /**
     * Called only after the session has been marked finished, so startListening may be called
     * again from here.
     */
    default void onFingerprintSucceeded(FingerprintManager.CryptoObject cryptoObject) {
    }

    /**
     * @param errorCode the platform's code (FingerprintManager.FINGERPRINT_ERROR_*, 7 = lockout), 0 for
     *                  a finger that was not recognised
     * @param kind      ERROR_NOT_RECOGNIZED or ERROR_STOPPED
     */
    default void onFingerprintError(int errorCode, int kind, String message) {
    }
}
