/*
 * Declares Realm get and set pairs for an observation: a long ref, linked Message and
 * Conversation, description, quantity, pictures and a deleted flag.
 */
package io.realm;

import com.cc.rangerapp.model.UserPicture;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;

public interface MessageObservationRealmProxyInterface {
    public long realmGet$ref();
    public void realmSet$ref(long value);
    public Message realmGet$message();
    public void realmSet$message(Message value);
    public String realmGet$categoryName();
    public void realmSet$categoryName(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$quantity();
    public void realmSet$quantity(int value);
    /**
     * userPictures is a RealmList, so one observation links an ordered list of UserPicture
     * objects; the category is kept as two separate fields, categoryName and categoryId.
     */
    public RealmList<UserPicture> realmGet$userPictures();
    public void realmSet$userPictures(RealmList<UserPicture> value);
    public int realmGet$categoryId();
    public void realmSet$categoryId(int value);
    public Conversation realmGet$conversation();
    public void realmSet$conversation(Conversation value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
}
