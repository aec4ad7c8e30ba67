/*
 * Single-method callback receiving a boxed Boolean load result, which may be null.
 */
package com.gartavio.rokuremote.inter;

public interface AppOpenLoadCallBack {
    void adLoaded(Boolean isAdLoaded);
}
