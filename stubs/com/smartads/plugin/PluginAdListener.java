/*
 * Stand-in for the smartads ad plug-in's listener type (the SDK is not served).
 */
package com.smartads.plugin;

import com.smartads.ads.AdType;

public interface PluginAdListener {
    void onReceiveAd(String name, AdType adType);
}
