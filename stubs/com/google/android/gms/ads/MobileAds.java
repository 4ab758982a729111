// Stand-in for the AdMob SDK's MobileAds, which is not served here. There is no ad service to
// reach, so initialising it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
