/*
 * Checks how the app's ads and store links follow the config that the per-test server returns. The
 * first test leaves the server's config unchanged. It waits for Volley's cache thread to end, then
 * checks that no AdView is attached and that Like and Rate open store intents. The second test
 * sets "key" to 1. It checks that the banner is attached to the container and that no AdActivity
 * starts once the delayed interstitial check has passed.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdConfigTest extends AppTestBase {

    @Test
    public void configWithKey0ShowsNoAdsAndLikeAndRateOpenTheStores() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener stops the queue only after initAds returned; Volley keeps no public flag.
        Field field = RequestQueue.class.getDeclaredField("mCacheDispatcher");
        field.setAccessible(true);
        Thread dispatcher = (Thread) field.get(activity.requestQueue);
        waitFor("the stopped request queue", () -> !dispatcher.isAlive());
        // Volley caches only a parsed JSON answer, so the stop came from the listener, not the error path.
        assertNotNull(activity.requestQueue.getCache().get("1:" + TypoGraphy.CONFIG_URL));
        assertNull(activity.adView);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        // The null field alone would not prove that no banner view is in the layout, so every
        // child of the container is checked as well.
        for (int i = 0; i < container.getChildCount(); i++) {
            assertFalse(container.getChildAt(i) instanceof AdView);
        }

        activity.findViewById(R.id.like).performClick();
        Intent like = shadowOf(activity).getNextStartedActivity();
        // Like sends an edit intent bound to the store's package, with the app's details link as
        // its data.
        assertEquals(Intent.ACTION_EDIT, like.getAction());
        assertEquals("com.farsitel.bazaar", like.getPackage());
        assertEquals("bazaar://details?id=com.talsarix.m", like.getDataString());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the work the click posted, so the started activity can be read on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.talsarix.m", rate.getDataString());
    }

    @Test
    public void configWithKey1AttachesTheBannerAndShowsNoInterstitialBeforeItLoaded() {
        server.setConfig("key", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null interstitialAd marks the end of ad setup, so the banner's parent can then be
        // checked.
        waitFor("the ads", () -> activity.interstitialAd != null);
        assertSame(activity.findViewById(R.id.container), activity.adView.getParent());
        // The single check 5 s after the load request finds no loaded interstitial: nothing opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Every started activity is drained and compared. An implicit intent has no component, so
        // its class name is taken as null, which never equals AdActivity.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(AdActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
