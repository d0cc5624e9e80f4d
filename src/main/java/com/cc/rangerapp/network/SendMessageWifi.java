/*
 * Posts one stored message to the SEM endpoint over HTTP for Router's WiFi route, then uploads its
 * observation pictures when its type carries them. Only transmission types 0 and 5 are handled.
 * All Realm writes happen in a single write transaction held open through the network calls, and a
 * successful post sets type 3. The transaction commits only when the post and every attempted
 * picture upload succeed. Otherwise it is cancelled, undoing the send date, the type and the
 * picture upload flags, which leaves the message at 0 or 5.
 */
package com.cc.rangerapp.network;

import android.util.Log;

import com.cc.rangerapp.logger.MessageLog;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.messageformat.sem.MsgPackUtil;
import com.cc.rangerapp.model.UserPicture;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.model.repository.remote.InstanceUrl;
import com.cc.rangerapp.model.repository.remote.SemAPI;
import com.cc.rangerapp.model.repository.remote.SensaAPI;
import com.cc.rangerapp.util.ImageUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Response;

import timber.log.Timber;

public class SendMessageWifi implements Runnable {
    private static String TAG = "SendMessageWifi";

    private RouteMessage routeMessage;

    public SendMessageWifi(RouteMessage object) {
        this.routeMessage = object;
    }

    @Override
    public void run() {
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("id", routeMessage.getMessageId()).findFirst();

            if (message.getTransmissionType() == 0||message.getTransmissionType() == 5) {
                realm.beginTransaction();
                message.setSendDate(new Date());
                // Type 1 is visible only inside this transaction; every outcome below either
                // overwrites it with 3 or rolls it back.
                message.setTransmissionType(1);

                MessageFormat messageFormatObject = MessageHelper.getSensaMessageByMty(realm, message).toJson();
                // The MsgPack output is sent as text with an ISO-8859-1 charset, and OkHttp
                // encodes the string with that charset.
                String compressedMessage = MsgPackUtil.convertToString(messageFormatObject);

                RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=ISO-8859-1"), compressedMessage);
                // This call blocks; it runs on Router's single executor thread.
                Response<ResponseBody> response = SemAPI.getInstance().getApiService().sendCompressedMessageToSEM(body).execute();

                ObjectMapper objectMapper = new ObjectMapper();

                // Serializes the message a second time, only for the debug log.
                Timber.d("Send by WIFI : "+objectMapper.writeValueAsString(messageFormatObject));

                boolean uploaded = false;
                if (response.isSuccessful()) {
                    MessageLog.saveSentMessageToLog(realm, messageFormatObject, false);
                    message.setTransmissionType(3);

                    // Reads event_id from the response; the body can be consumed only once.
                    SemResponse semResponse = new ObjectMapper().readValue(response.body().string(), SemResponse.class);

                    uploaded = true;

                    // Message types that carry observation pictures
                    if (message.getMessageType() == 2 || message.getMessageType() == 14 || message.getMessageType() == 16 || message.getMessageType() == 17 || message.getMessageType() == 18) {
                        // Overrides the success of the post: a failed picture upload cancels the
                        // whole transaction.
                        uploaded = uploadPictureObservation(message, realm, semResponse.eid);
                    }
                }

                if (!uploaded)
                    realm.cancelTransaction();
                else realm.commitTransaction();
            }

        } catch (ClassNotFoundException | JSONException | IOException e) {
            // Reached on an IOException from the post or the body read, as well as on conversion
            // failures. Cancelling keeps the message eligible.
            if (realm.isInTransaction()){
                realm.cancelTransaction();
            }

            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    /**
     * For the observation attached to this message, compresses each picture that has a path and
     * posts it as a multipart form to the park's images URL. Each post is tagged with the sender,
     * the message's autoincrement id, the file name and the event id. Returns true for an empty
     * picture list, false at the first failed or throwing upload, and false when no picture has a
     * path.
     */
    private boolean uploadPictureObservation(Message messageObservation, Realm realm, String eventId) throws FileNotFoundException {
        MessageObservation observation = realm.where(MessageObservation.class).equalTo("message.id", messageObservation.getId()).findFirst();
        RealmList<UserPicture> userPictureList = observation.getUserPictures();
        if (userPictureList.size() == 0) {
            return true;
        }
        boolean success = false;

        for (UserPicture userPicture : userPictureList) {
            if (userPicture.getAbsolutePath() == null) {
                continue;
            }
            // The URL depends only on the message, so it is the same for every picture.
            String url = InstanceUrl.EPP_URL + messageObservation.getParkId() + "/images";

            String compressedPicturePath = ImageUtils.compressImage(userPicture.getAbsolutePath());

            File file = new File(compressedPicturePath);
            Log.i(TAG,"Compressed picture path : "+compressedPicturePath);

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            RequestBody sid = RequestBody.create(MultipartBody.FORM, messageObservation.getSenderId());
            RequestBody mid = RequestBody.create(MultipartBody.FORM, "" + messageObservation.getAutoIncrementId());
            RequestBody filename = RequestBody.create(MultipartBody.FORM, file.getName());
            RequestBody eid = RequestBody.create(MultipartBody.FORM, eventId);
            RequestBody fwd = RequestBody.create(MultipartBody.FORM, "false");

            try {
                Response<ResponseBody> response = SensaAPI.getInstance().getApiService().uploadImage(url, body, sid, mid, filename, eid, fwd).execute();
                if (response.isSuccessful()) {
                    response.body().close();
                    // The flag is part of the caller's transaction and is undone if that
                    // transaction is cancelled.
                    userPicture.setUploaded(true);
                    success = true;
                } else {
                    success = false;
                    break;
                }
            } catch (IOException e) {
                success = false;
                break;
            }
        }
        return success;
    }

    /**
     * ignoreUnknown lets the response carry other fields; eid is null when event_id is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class SemResponse {
        @JsonProperty("event_id")
        public String eid;
    }
}
