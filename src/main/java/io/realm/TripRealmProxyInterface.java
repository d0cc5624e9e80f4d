/*
 * Declares Realm get and set pairs for a trip: an integer tripId, tripName, a downloaded flag, and
 * the strings iridiumIMEI, iridiumSSID, satName and satIdentifier.
 */
package io.realm;

import java.util.Date;

public interface TripRealmProxyInterface {
    public int realmGet$tripId();
    public void realmSet$tripId(int value);
    public String realmGet$tripName();
    public void realmSet$tripName(String value);
    /**
     * The trip period is held as two Date fields, dateFrom and dateTo.
     */
    public Date realmGet$dateFrom();
    public void realmSet$dateFrom(Date value);
    public Date realmGet$dateTo();
    public void realmSet$dateTo(Date value);
    public boolean realmGet$downloaded();
    public void realmSet$downloaded(boolean value);
    public String realmGet$iridiumIMEI();
    public void realmSet$iridiumIMEI(String value);
    public String realmGet$iridiumSSID();
    public void realmSet$iridiumSSID(String value);
    public String realmGet$satName();
    public void realmSet$satName(String value);
    public String realmGet$satIdentifier();
    public void realmSet$satIdentifier(String value);
}
