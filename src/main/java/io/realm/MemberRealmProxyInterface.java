/*
 * Declares Realm get and set pairs for a member's identity strings, a ranger flag and a last known
 * position.
 */
package io.realm;

import java.util.Date;

public interface MemberRealmProxyInterface {
    public String realmGet$memberId();
    public void realmSet$memberId(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * The position is held as two separate primitive doubles, latitude and longitude, beside the
     * Date in receivedLocationDate, and each has its own accessor pair.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public boolean realmGet$ranger();
    public void realmSet$ranger(boolean value);
    public Date realmGet$receivedLocationDate();
    public void realmSet$receivedLocationDate(Date value);
}
