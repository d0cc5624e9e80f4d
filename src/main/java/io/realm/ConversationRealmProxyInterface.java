/*
 * Declares the Realm get and set pairs for a conversation; each field has one realmGet$ method
 * that returns it and one realmSet$ method that takes the same type.
 */
package io.realm;

import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.MessageChat;

public interface ConversationRealmProxyInterface {
    public String realmGet$eid();
    public void realmSet$eid(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$conversationName();
    public void realmSet$conversationName(String value);
    public int realmGet$conversationType();
    public void realmSet$conversationType(int value);
    public boolean realmGet$closed();
    public void realmSet$closed(boolean value);
    /**
     * messages and members are RealmList links, so one conversation holds ordered lists of linked
     * MessageChat and Member objects, while lastMessage links a single MessageChat.
     */
    public RealmList<MessageChat> realmGet$messages();
    public void realmSet$messages(RealmList<MessageChat> value);
    public RealmList<Member> realmGet$members();
    public void realmSet$members(RealmList<Member> value);
    public MessageChat realmGet$lastMessage();
    public void realmSet$lastMessage(MessageChat value);
}
