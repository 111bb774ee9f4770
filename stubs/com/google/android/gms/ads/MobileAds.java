// Plain stand-in for the ad SDK's MobileAds: the app starts it, and there is no ad network to reach.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
