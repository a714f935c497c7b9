/*
 * Takes a success flag, not the real int response code.
 */
package com.android.googleplay.util;

/** Stand-in for the billing helper's result of an operation. */
public class IabResult {
    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    public String toString() {
        return "IabResult: " + message;
    }
}
