/*
 * Checks the first screen after a fresh start: the photo button is shown, the save action is
 * hidden and all three tabs are visible. The test waits for the unread badge to show 3 from the
 * server's messages, with one notification posted. Back then opens a three-button dialog whose
 * positive button finishes the activity.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheEditorWithTheUnreadCountAndBackAsksBeforeLeaving() {
        // Robolectric builds the application class named in the manifest, and this shows it is
        // TypoGraphy.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TypoGraphy);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.choose_photo.getVisibility());
        assertEquals(View.GONE, activity.action_save.getVisibility());
        assertEquals(View.VISIBLE, activity.textTab.getVisibility());
        assertEquals(View.VISIBLE, activity.backgroundTab.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerTab.getVisibility());

        waitFor("the unread badge", () -> "3".contentEquals(activity.badge.getText()));
        assertEquals(View.VISIBLE, activity.badge.getVisibility());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message fetch also posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        yes.performClick();
        // The dialog's click handler may post work, so the main looper is drained before checking
        // isFinishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
