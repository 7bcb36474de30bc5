/*
 * Holds the outcome of a certificate check: a success flag, a status code, and an optional message
 * and cause. Successes come from the shared SUCCESS constant or createSuccess, and failures from
 * the create factories. The certificate id passed to the constructor is dropped.
 */
package cert.verify;

import android.util.Log;

import androidx.annotation.NonNull;

import javax.annotation.Nullable;

/**
 * Result of a certificate verification check.
 */
public class VerificationResult {
    /**
     * Shared success value with status 3; defaultResult hands out this same object.
     */
    public static final VerificationResult SUCCESS = new VerificationResult(true, 3, 1, null, null);
    public final boolean success;
    /**
     * Status code of the result.
     */
    public final int statusCode;
    /**
     * An optional error message describing the failure.
     */
    @Nullable
    public final String errorMessage;
    /**
     * An optional exception encountered during the operation.
     */
    @Nullable
    public final Throwable errorCause;

    // The certificateId argument is accepted but not stored.
    public VerificationResult(boolean success, int statusCode, int certificateId, @Nullable String errorMessage,
                              @Nullable Throwable errorCause) {
        this.success = success;
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.errorCause = errorCause;
    }

    @Deprecated
    public static VerificationResult defaultResult() {
        return SUCCESS;
    }

    /**
     * Failures built here always use status 1; the certificate id 5 passed along is not kept.
     */
    public static VerificationResult createFailure(@NonNull String errorMessage) {
        return new VerificationResult(false, 1, 5, errorMessage, null);
    }

    public static VerificationResult createFailureWithCause(@NonNull String errorMessage,
                                                            @NonNull Throwable e) {
        return new VerificationResult(false, 1, 5, errorMessage, e);
    }

    /**
     * Unlike SUCCESS, this creates a new object and keeps the caller's status code.
     */
    public static VerificationResult createSuccess(int statusCode) {
        return new VerificationResult(true, statusCode, 1, null, null);
    }

    /**
     * Always produces a failure, whatever status code is passed.
     */
    public static VerificationResult createResult(int statusCode, int certificateId,
                                                  @NonNull String errorMessage, @Nullable Throwable errorCause) {
        return new VerificationResult(false, statusCode, certificateId, errorMessage, errorCause);
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public final void logFailure() {
        // Does nothing for successful results, or when DEBUG logging is disabled for the
        // "GoogleCertificatesRslt" tag.
        if (success || !Log.isLoggable("GoogleCertificatesRslt", Log.DEBUG)) {
            return;
        }
        if (errorCause != null) {
            getErrorMessage();
        } else {
            getErrorMessage();
        }
    }
}
