/*
 * Callback with separate shown and failed methods, each passing a Boolean flag.
 */
package com.gartavio.rokuremote.inter;

public interface adShowCallBack {
    void adShown(Boolean isAdShown);
    void adFailed(Boolean isAdfailed);
}
