package com.talsarix.m;

import android.app.Application;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: reads the server addresses from the settings and sets the default font.
 */
public class TypoGraphy extends Application {

    public static String API_URL;
    public static String CONFIG_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        API_URL = getString(R.string.api_url);
        CONFIG_URL = getString(R.string.config_url);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/iran.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
