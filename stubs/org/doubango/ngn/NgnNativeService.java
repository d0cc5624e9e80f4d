/*
 * Stand-in for the Doubango NGN stack's native service (the SIP stack is not served): the
 * Service that NgnEngine starts; the app's subclass listens to the stack's broadcasts.
 */
package org.doubango.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NgnNativeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
