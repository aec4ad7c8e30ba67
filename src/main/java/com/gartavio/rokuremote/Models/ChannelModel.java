/*
 * Holds one channel's display name and ID in public, directly set fields.
 */
package com.gartavio.rokuremote.Models;

public class ChannelModel {
    public String appName;
    public String appId;

    public ChannelModel() {
    }
}
