// Stand-in for the ads helper library: the ad unit ids. They are placeholders that no ad network
// knows.
package com.ads;

public class adsIDs {
	public static final String InterstitialEnter = "interstitial-enter";
	public static final String InterstitialMid = "interstitial-mid";
	public static final String InterstitialExit = "interstitial-exit";
	public static final String Banner = "banner";
}
