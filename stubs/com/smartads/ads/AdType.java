/*
 * Stand-in for the smartads ad plug-in's ad types (the SDK is not served). Ngs is the interstitial.
 */
package com.smartads.ads;

public enum AdType {
    Ngs
}
