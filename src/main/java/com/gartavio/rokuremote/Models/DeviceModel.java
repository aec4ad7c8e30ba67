/*
 * Holds a device's name, series, IP and selection flag, unselected by default.
 */
package com.gartavio.rokuremote.Models;

public class DeviceModel {
    public String name;
    public String series;
    public String deviceIp;
    public Boolean isSelected = false;

    public DeviceModel() {
    }
}
