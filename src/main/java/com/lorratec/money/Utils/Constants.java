/*
 * Holds app-wide string constants: the AdMob app and interstitial unit identifiers and the id,
 * name and description of a notification channel.
 */
package com.lorratec.money.Utils;

public class Constants {


    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String CHANNEL_ID = "my_channel_01";
    public static final String CHANNEL_NAME="true money";
    public static final String CHANNEL_DESCRIPTION="https://www.appmaker.example";
}
