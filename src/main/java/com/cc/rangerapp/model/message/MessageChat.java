/*
 * Stores one chat line in Realm: its text, whether it is ours (me), its author, its delivered and
 * read flags, and the Message that carries its sender, type, number, date and position.
 * Conversation.addMessage fills conversationId when the chat is added to a conversation. toJson
 * builds the chat's wire form from the wrapped message plus content.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;

import io.realm.RealmObject;

public class MessageChat extends RealmObject implements ISensaMessage {

    private Message message;
    private long ref;
    /**
     * Set by Conversation.addMessage to that conversation's id.
     */
    private String conversationId;
    private boolean read;
    private String content;
    private boolean delivered;
    private Member member;
    private boolean me;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    @Override
    public MessageFormat toJson() {
        // message must be set or this throws NullPointerException; unlike the ack, parkId is not
        // sent.
        return MessageBuilder.createChatMessage(message.getSenderId(), message.getEventId(), message.getMessageType(), message.getAutoIncrementId(), message.getSendDate(), message.getLatitude(), message.getLongitude(), content);
    }
}
