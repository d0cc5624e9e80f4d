/*
 * Declares Realm get and set pairs for an item's description, its integer order and a linked Image
 * picture.
 */
package io.realm;

import com.cc.rangerapp.model.Image;

public interface ItemInformationRealmProxyInterface {
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public Image realmGet$picture();
    public void realmSet$picture(Image value);
}
