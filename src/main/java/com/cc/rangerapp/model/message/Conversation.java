/*
 * Holds one chat conversation in Realm, keyed by id, with its ordered messages, its members and a
 * shortcut to the newest message. addMessage keeps the three in step: it stamps the chat with this
 * conversation's id, appends it, and makes it lastMessage. Once the object is managed by Realm,
 * every setter and add must run inside a write transaction.
 */
package com.cc.rangerapp.model.message;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A conversation: its messages and members; the eid lists the ids it is sent to.
 */
public class Conversation extends RealmObject {

    @PrimaryKey
    private String id;
    private String eid;
    private String conversationName;
    private int conversationType;
    private boolean closed;
    /**
     * Kept in the order addMessage appends them.
     */
    private RealmList<MessageChat> messages;
    private RealmList<Member> members;
    /**
     * Set only by addMessage, so it stays the last element of messages unless the list is edited
     * directly.
     */
    private MessageChat lastMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public RealmList<MessageChat> getMessages() {
        return messages;
    }

    public RealmList<Member> getMembers() {
        return members;
    }

    public MessageChat getLastMessage() {
        return lastMessage;
    }

    /**
     * Appends the chat message, which becomes the last message.
     */
    public void addMessage(MessageChat messageChat) {
        // Stamped before the add so that the stored chat points back to this conversation.
        messageChat.setConversationId(id);
        messages.add(messageChat);
        lastMessage = messageChat;
    }

    public void addMember(Member member) {
        members.add(member);
    }
}
