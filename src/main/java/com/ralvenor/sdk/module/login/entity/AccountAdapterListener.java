/*
 * Callbacks an account list adapter fires after deleting a saved account.
 */
package com.ralvenor.sdk.module.login.entity;

public interface AccountAdapterListener {
    void finish();

    void delete(AccountBean accountBean);
}
