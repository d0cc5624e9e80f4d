/*
 * Declares Realm get and set pairs for a traffic message's linked Message and its trafficRef,
 * which links a ParkMetadata object.
 */
package io.realm;

import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.message.Message;

public interface MessageTrafficRealmProxyInterface {
    public Message realmGet$message();
    public void realmSet$message(Message value);
    public ParkMetadata realmGet$trafficRef();
    public void realmSet$trafficRef(ParkMetadata value);
}
