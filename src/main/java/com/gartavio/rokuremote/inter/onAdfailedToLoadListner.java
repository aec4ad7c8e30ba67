/*
 * Listener with three no-argument methods signalling load failure, success and close.
 */
package com.gartavio.rokuremote.inter;

public interface onAdfailedToLoadListner {
    void onAdFailedToLoad();
    void onSuccess();
    void adClose();
}
