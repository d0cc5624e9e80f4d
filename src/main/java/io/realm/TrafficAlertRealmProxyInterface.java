/*
 * Declares Realm get and set pairs for a traffic alert: a long autoIncrementId, latitude and
 * longitude doubles, and a trafficItem that links a ParkMetadata object.
 */
package io.realm;

import com.cc.rangerapp.model.ParkMetadata;

public interface TrafficAlertRealmProxyInterface {
    public long realmGet$autoIncrementId();
    public void realmSet$autoIncrementId(long value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public ParkMetadata realmGet$trafficItem();
    public void realmSet$trafficItem(ParkMetadata value);
}
