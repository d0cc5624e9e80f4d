/*
 * Declares Realm get and set pairs for a park metadata entry: long id and parkId, an integer type,
 * name, description and a touristReport flag.
 */
package io.realm;

import com.cc.rangerapp.model.Image;

public interface ParkMetadataRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$parkId();
    public void realmSet$parkId(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * The icon is held both as a linked Image and as a separate long imageId, and each has its own
     * accessor pair.
     */
    public Image realmGet$icon();
    public void realmSet$icon(Image value);
    public boolean realmGet$touristReport();
    public void realmSet$touristReport(boolean value);
    public long realmGet$imageId();
    public void realmSet$imageId(long value);
}
