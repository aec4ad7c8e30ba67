/*
 * Single callback receiving a Boolean isInterShowed flag from its caller.
 */
package com.gartavio.rokuremote.Utils;

public interface InterstitialCallback {
    public void onIntershow(Boolean isInterShowed);
}
