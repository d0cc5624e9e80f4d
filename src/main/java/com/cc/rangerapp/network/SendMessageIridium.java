/*
 * Sends one stored message as JSON through SipManager.sendSMS, acting only when its transmission
 * type is 0. Inside a Realm write transaction it stamps the send date, sets the type to 1,
 * serializes the message with Jackson, sends it and then commits.
 */
package com.cc.rangerapp.network;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.sip.SipManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;

import java.util.Date;

public class SendMessageIridium implements Runnable {
    private RouteMessage routeMessage;

    SendMessageIridium(RouteMessage object){
        this.routeMessage = object;
    }

    @Override
    public void run() {
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("id", routeMessage.getMessageId()).findFirst();

            if (message.getTransmissionType() == 0) {
                realm.beginTransaction();
                message.setSendDate(new Date());
                message.setTransmissionType(1);

                MessageFormat messageObject = MessageHelper.getSensaMessageByMty(realm, message).toJson();

                ObjectMapper objectMapper = new ObjectMapper();
                String json = objectMapper.writeValueAsString(messageObject);
                SipManager mSipManager = SipManager.getInstance();

                // The Realm is passed while its write transaction is still open; the commit after
                // this call persists the date and type 1.
                mSipManager.sendSMS(json,"SBDMO",message.getId(),realm);

                realm.commitTransaction();
            }
        }catch (ClassNotFoundException| JsonProcessingException e) {
            if (realm.isInTransaction()){
                realm.cancelTransaction();
            }
            e.printStackTrace();
        }

        finally {
            realm.close();
        }
    }
}
