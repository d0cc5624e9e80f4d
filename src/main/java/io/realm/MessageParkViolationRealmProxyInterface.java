/*
 * Declares Realm get and set pairs for a park violation's linked Message and its long ref.
 */
package io.realm;

import com.cc.rangerapp.model.message.Message;

public interface MessageParkViolationRealmProxyInterface {
    public Message realmGet$message();
    public void realmSet$message(Message value);
    public long realmGet$ref();
    public void realmSet$ref(long value);
}
