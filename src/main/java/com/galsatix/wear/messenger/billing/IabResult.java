/*
 * Holds a response code and message that never change after construction. Success means exactly
 * code 0, so every negative helper code and every non-zero store code count as failure.
 */
package com.galsatix.wear.messenger.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success) or one of
 * IabHelper's own negative codes, and a message for the log.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
