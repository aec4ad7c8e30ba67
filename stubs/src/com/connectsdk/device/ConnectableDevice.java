/* Stand-in for ConnectSDK (not served): a device that discovery found, with the address of its service. */
package com.connectsdk.device;

import java.util.List;

public class ConnectableDevice {
    private final String ipAddress;
    private final int port;
    private final String friendlyName;
    private final String modelName;
    private final List<String> serviceNames;

    public ConnectableDevice(String ipAddress, int port, String friendlyName, String modelName, List<String> serviceNames) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.serviceNames = serviceNames;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /** The port of the device's service, as its discovery answer's LOCATION gives it. */
    public int getPort() {
        return port;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    /** The names of the device's services, comma separated, as ConnectSDK gives them. */
    public String getConnectedServiceNames() {
        return serviceNames.isEmpty() ? null : String.join(", ", serviceNames);
    }
}
