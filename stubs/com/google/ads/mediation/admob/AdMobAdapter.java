// Stand-in for the AdMob SDK's AdMobAdapter, which is not served here. The activities only name
// this class as the key of the network extras in an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
