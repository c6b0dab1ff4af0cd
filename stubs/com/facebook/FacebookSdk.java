/*
 * Stand-in for the Facebook SDK's start-up call (a sign-in/app-events service). It only logs.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    /**
     * Nothing is set up here, unlike the real call, which initializes the SDK.
     */
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
