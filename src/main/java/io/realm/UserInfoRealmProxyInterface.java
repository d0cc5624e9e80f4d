/*
 * Declares Realm get and set pairs for a user: first and last name, email, userId, tripId, semId
 * and a logged flag.
 */
package io.realm;

public interface UserInfoRealmProxyInterface {
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * tripId is held as a String here, unlike the int tripId in TripRealmProxyInterface.
     */
    public String realmGet$tripId();
    public void realmSet$tripId(String value);
    public boolean realmGet$logged();
    public void realmSet$logged(boolean value);
    public String realmGet$semId();
    public void realmSet$semId(String value);
}
