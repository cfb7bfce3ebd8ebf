/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the classes in this package
 * show plain placeholder ads and report the callbacks the app listens for.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
