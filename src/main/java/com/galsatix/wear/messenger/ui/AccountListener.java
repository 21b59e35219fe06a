/*
 * Callback contract for reporting a ready account or an error text.
 */
package com.galsatix.wear.messenger.ui;

import com.galsatix.wear.messenger.Account;

public interface AccountListener {
    public void onAccountReady(Account account);

    void onError(final String errorText);
}
