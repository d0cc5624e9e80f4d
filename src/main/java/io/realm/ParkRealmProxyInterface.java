/*
 * Declares Realm get and set pairs for a park: integer parkId and parkIdEpp, a restricted flag, a
 * linked WarningTime, and lists of opening times and polygons.
 */
package io.realm;

import com.cc.rangerapp.model.OpeningTime;
import com.cc.rangerapp.model.WarningTime;
import com.cc.rangerapp.model.geo.Polygon;

public interface ParkRealmProxyInterface {
    public int realmGet$parkId();
    public void realmSet$parkId(int value);
    public int realmGet$parkIdEpp();
    public void realmSet$parkIdEpp(int value);
    public WarningTime realmGet$warningTimes();
    public void realmSet$warningTimes(WarningTime value);
    public boolean realmGet$restricted();
    public void realmSet$restricted(boolean value);
    public RealmList<OpeningTime> realmGet$openingTimes();
    public void realmSet$openingTimes(RealmList<OpeningTime> value);
    /**
     * parkLimits, accommodationArea and restrictedArea are each a separate RealmList of Polygon,
     * so every kind of area can hold several shapes.
     */
    public RealmList<Polygon> realmGet$parkLimits();
    public void realmSet$parkLimits(RealmList<Polygon> value);
    public RealmList<Polygon> realmGet$accommodationArea();
    public void realmSet$accommodationArea(RealmList<Polygon> value);
    public RealmList<Polygon> realmGet$restrictedArea();
    public void realmSet$restrictedArea(RealmList<Polygon> value);
}
