/*
 * Turns each start command into a broadcast of the intent's Action extra, limited to this package,
 * and returns START_NOT_STICKY so the service is not restarted if killed.
 */
package com.jaltezo.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by a widget's button: hands the widget's click action on as a broadcast to this app, so
 * the provider whose action it is plays its animation, then stops.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent(intent.getStringExtra("Action")).setPackage(getPackageName()));
        // Passing startId stops the service only if no newer start request has arrived meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
