/*
 * Handles each start intent on IntentService's worker thread by passing its data string to
 * SaveMessageReceivedNew.saveMessageFromString as a message not received by satellite; null
 * intents are ignored.
 */
package com.cc.rangerapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

public class SaveReceivedMessageIntentService extends IntentService {

    public SaveReceivedMessageIntentService() {
        super("SaveReceivedMessageJob");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String compressedJson = intent.getDataString();
        Log.i("SaveReceivedMessageJob", "Execute");
        SaveMessageReceivedNew.saveMessageFromString(compressedJson, this, false);
    }

}
