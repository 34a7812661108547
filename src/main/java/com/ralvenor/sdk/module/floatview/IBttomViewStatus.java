/*
 * Lets callers show, hide and mark the bottom hide target.
 */
package com.ralvenor.sdk.module.floatview;

public interface IBttomViewStatus {
    void hide();
    void show();
    void status(boolean status);
}
