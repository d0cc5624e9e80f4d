/*
 * Sends one stored message over the satellite link through the shared ConnectionManager, acting
 * only on transmission type 0. It packs the message with MsgPackUtil and sends the bytes. It then
 * commits the returned id together with a type of 6 when the id is nonzero, or 0 otherwise, so an
 * unsent message stays at type 0.
 */
package com.cc.rangerapp.network;

import android.content.Context;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.messageformat.sem.MsgPackUtil;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.rock7.ConnectionManager;
import com.cc.rangerapp.rock7.getComms;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SendMessageSat implements Runnable {
	private RouteMessage routeMessage;
	private WeakReference<Context> context;

	SendMessageSat(RouteMessage object, WeakReference<Context> context){
		this.routeMessage = object;
		this.context =context;
	}

	@Override
	public void run() {
		Realm realm = Realm.getDefaultInstance();
		int mess = 0;
		short rockmessageid =0;

		try {
			Message message = realm.where(Message.class).equalTo("id", routeMessage.getMessageId()).findFirst();

			if (message.getTransmissionType() == 0) {
				realm.beginTransaction();
				message.setSendDate(new Date());
				message.setTransmissionType(1);

				MessageFormat messageObject = MessageHelper.getSensaMessageByMty(realm, message).toJson();

				ObjectMapper objectMapper = new ObjectMapper();

				System.out.println("++++++++SAT+++++++++++++++jsonMessage="+objectMapper.writeValueAsString(messageObject));

				byte[] jsonMessage = MsgPackUtil.toBytes(messageObject);
				System.out.println("++++++++SAT+++++++++++++++jsonMessage byte="+jsonMessage.length);

				// An id of 0 means no send was confirmed; sendToSat also returns 0 when the send
				// throws.
				rockmessageid= sendToSat(jsonMessage, routeMessage);
				if(rockmessageid!=0){
					mess = 6;
				}
				message.setSatId(rockmessageid);
				message.setTransmissionType(mess);

				realm.commitTransaction();


			}
		}

		catch (Exception e) {
			// Any exception cancels the open transaction, so neither the send date nor the type
			// change is kept.
			if (realm.isInTransaction()){
				realm.cancelTransaction();
			}
		}

		finally {
			realm.close();
		}
	}

	/**
	 * Sets the request on the shared connection manager before sending. Any exception is swallowed
	 * and yields 0.
	 */
	public short sendToSat(byte[] jsonMessage, RouteMessage rm){
		short rockmessageid = 0;
		try {
			ConnectionManager send = getComms.connectionManagerObj;
			send.setRouteMessage(rm);
			rockmessageid = send.sendMessage(jsonMessage);
		}
		catch (Exception e){
		}
		return rockmessageid;
	}

}
