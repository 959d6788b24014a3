/*
 * Single-method callback that is handed an oaid value as a String.
 */
package com.elsavia.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
