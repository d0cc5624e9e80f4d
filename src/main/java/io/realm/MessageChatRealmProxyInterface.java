/*
 * Declares Realm get and set pairs for a chat message: its linked Message and Member, a long ref,
 * content, and read, delivered and me flags.
 */
package io.realm;

import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.Message;

public interface MessageChatRealmProxyInterface {
    public Message realmGet$message();
    public void realmSet$message(Message value);
    public long realmGet$ref();
    public void realmSet$ref(long value);
    /**
     * conversationId is held as a plain String rather than as a link to a Conversation object.
     */
    public String realmGet$conversationId();
    public void realmSet$conversationId(String value);
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public boolean realmGet$delivered();
    public void realmSet$delivered(boolean value);
    public Member realmGet$member();
    public void realmSet$member(Member value);
    public boolean realmGet$me();
    public void realmSet$me(boolean value);
}
