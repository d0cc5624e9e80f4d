/*
 * Declares Realm get and set pairs for a species entry: a long eppId, name, source, flora, fauna
 * and heritage flags, an icon and linked lists.
 */
package io.realm;

import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.ItemInformation;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.geo.Polygon;

public interface SpecieRealmProxyInterface {
    public long realmGet$eppId();
    public void realmSet$eppId(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$flora();
    public void realmSet$flora(boolean value);
    public boolean realmGet$fauna();
    public void realmSet$fauna(boolean value);
    public boolean realmGet$heritage();
    public void realmSet$heritage(boolean value);
    /**
     * SpecieInfos links an ordered list of ItemInformation and emplacements a list of Polygon,
     * while park links a single Park object.
     */
    public RealmList<ItemInformation> realmGet$SpecieInfos();
    public void realmSet$SpecieInfos(RealmList<ItemInformation> value);
    public Image realmGet$icon();
    public void realmSet$icon(Image value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public RealmList<Polygon> realmGet$emplacements();
    public void realmSet$emplacements(RealmList<Polygon> value);
    public Park realmGet$park();
    public void realmSet$park(Park value);
}
