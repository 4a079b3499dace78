package com.lanterix.btp;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

    /**
     * Placeholder values that are read where the YouTube and AdMob clients are set up.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
}
