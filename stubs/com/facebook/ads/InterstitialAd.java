/*
 * Stand-in for Facebook Audience Network's interstitial: a type only, MainActivity declares a
 * field of it and never builds one.
 */
package com.facebook.ads;

public class InterstitialAd {
}
