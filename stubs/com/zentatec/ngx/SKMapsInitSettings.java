/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): where
 * the SDK's resources and maps would be.
 */
package com.zentatec.ngx;

public class SKMapsInitSettings {

    private String mapResourcesPath;
    private String preinstalledMapsPath;
    private int connectivityMode;

    public void setMapResourcesPath(String mapResourcesPath) {
        this.mapResourcesPath = mapResourcesPath;
    }

    public void setPreinstalledMapsPath(String preinstalledMapsPath) {
        this.preinstalledMapsPath = preinstalledMapsPath;
    }

    public void setConnectivityMode(int connectivityMode) {
        this.connectivityMode = connectivityMode;
    }
}
