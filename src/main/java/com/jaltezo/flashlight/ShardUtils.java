/*
 * Keeps two values in the private preferences file "flashlight": the time in milliseconds when an
 * ad was last shown, and a first-run flag. Each setter writes with commit, which saves before it
 * returns.
 */
package com.jaltezo.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

public class ShardUtils {
    private static final String KEY_NAME = "flashlight";

    public static long getLastShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        return sp.getLong("ad_time",0);
    }

    public static void setLastShowTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("ad_time", System.currentTimeMillis());
        ed.commit();
    }

    /**
     * Reads true until setFirst has stored false.
     */
    public static boolean isFirst(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("isfirst",true);
    }

    public static void setFirst(Context context){
        SharedPreferences sp = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isfirst", false);
        ed.commit();
    }
}
