/*
 * Shows system notifications that reopen MainActivity. Also recolours a NumberPicker's selection
 * divider by writing its private field through reflection.
 */
package com.cc.rangerapp.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.widget.NumberPicker;

import com.cc.rangerapp.MainActivity;

import java.lang.reflect.Field;

public class WidgetUtils {

    /**
     * Shared counter for both the notification id and the PendingIntent request code. It is static
     * and unsynchronised, and the first notification gets 1.
     */
    static int notificationId = 0;

    public static void sendNotification(@DrawableRes int icon, int mty, String title, String messageBody, @StringRes int channel, Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP reuses a running MainActivity and removes the activities above it. Each
        // notification's id is its request code, so each keeps its own one-shot intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The string resource is the channel id; on Android 8 and later, a notification whose
        // channel has not been created is not shown.
        String channelId = context.getString(channel);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern alternates wait and vibrate times in milliseconds: 300 wait, 300
        // on, 300 off, 300 on, 300 off, giving two short pulses.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{300, 300, 300, 300, 300})
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh id per call means each notification is added beside earlier ones instead of
        // replacing them.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    public static void setDividerColor(NumberPicker picker, int color) {

        // Looks the field up by name. If this NumberPicker has no mSelectionDivider, the loop ends
        // with nothing changed and nothing logged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only the first field with that name is set.
                break;
            }
        }
    }
}
