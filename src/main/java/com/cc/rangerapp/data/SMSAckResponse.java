/*
 * Plain holder of one delivery report of an SBD message, filled through its setters. Only
 * messageId and status can be read back; datetime and recipientURL show up only in toString, which
 * prints all four fields, printing null for any never set.
 */
package com.cc.rangerapp.data;

/**
 * A delivery report of an SBD message: which message, its status, when, and to whom.
 */
public class SMSAckResponse {

    private String messageId;
    private String status;
    private String datetime;
    private String recipientURL;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setRecipientURL(String recipientURL) {
        this.recipientURL = recipientURL;
    }

    @Override
    public String toString() {
        return "SMSAckResponse{messageId=" + messageId + ", status=" + status + ", datetime=" + datetime
                + ", recipientURL=" + recipientURL + "}";
    }
}
