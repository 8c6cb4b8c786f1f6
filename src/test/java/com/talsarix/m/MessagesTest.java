/*
 * Checks the message inbox end to end against the server's messages. Reading a message reports a
 * view and a like to the server. A refetch started by a connectivity broadcast updates the live
 * badge and the read marks, and an empty server list empties the local table. Further tests check
 * Database directly: it keeps one row per id and counts the unread ones. They also check that a
 * failed response, or a network that is not connected, leaves the table alone. row, openInbox and
 * networkChanges are the shared steps.
 */
package com.talsarix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsarix.m.utils.Database;
import com.talsarix.m.utils.MessageModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unread titles are drawn in the accent colour, so the tests compare a title's text colour
     * against it.
     */
    private final int accent = context.getResources().getColor(R.color.colorAccent);

    /**
     * Only rows that are currently laid out are searched. The helper returns the view with the
     * given id in the row whose title matches, and throws an AssertionError if no row matches.
     */
    private static TextView row(ListView list, String title, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.msg_title)).getText())) {
                return view;
            }
        }
        throw new AssertionError("no row titled " + title);
    }

    private MessageActivity openInbox(MainActivity main) {
        main.findViewById(R.id.inbox).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        // The inbox is built from the very intent MainActivity started, so any extras it carries
        // reach MessageActivity.
        return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
    }

    private void networkChanges() {
        // The app context's broadcast reaches NetworkChangeReceiver, and the idle runs its
        // onReceive.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxListsMessagesAndReadingOneKeepsItReadAcrossRefetches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the unread badge", () -> "3".contentEquals(main.badge.getText()));
        MessageActivity inbox = openInbox(main);
        ListView list = inbox.msg_list;
        // Three messages fit on screen, so all three rows are laid-out children of the list.
        assertEquals(3, list.getChildCount());
        String first = "به واژه‌نگار خوش آمدید";
        for (String title : new String[]{first, "استیکرهای تازه", "گالری آنلاین"}) {
            assertEquals(accent, row(list, title, R.id.msg_title).getCurrentTextColor());
        }

        row(list, first, R.id.msg_more).performClick();
        Intent read = shadowOf(inbox).getNextStartedActivity();
        // The row's more button opens the reader with the message's id as the int extra "id". A
        // default of -1 would show the extra was missing.
        assertEquals(1, read.getIntExtra("id", -1));
        ReadPMActivity pm = Robolectric.buildActivity(ReadPMActivity.class, read).setup().get();
        assertEquals(first, pm.title.getText().toString());
        assertTrue(pm.body.getText().toString().startsWith("با واژه‌نگار"));
        assertEquals("1398/05/12", pm.date.getText().toString());
        assertEquals("3", pm.likeCount.getText().toString());
        assertEquals("12", pm.viewCount.getText().toString());
        // The reader shows a view count of 12. Opening it reports one view, so the server's count
        // becomes 13. The like below moves its like count from 3 to 4.
        waitFor("the view report", () -> server.views(1) == 13);
        pm.likeBtn.performClick();
        assertEquals("شما این پیام را لایک کردید", ShadowToast.getTextOfLatestToast());
        waitFor("the like report", () -> server.likes(1) == 4);

        // The receiver's refetch puts the new unread count on the live main screen's badge.
        networkChanges();
        // Message 1 is now read, so the unread count drops from 3 to 2.
        waitFor("the refetched badge", () -> "2".contentEquals(main.badge.getText()));
        inbox = openInbox(main);
        assertNotEquals(accent, row(inbox.msg_list, first, R.id.msg_title).getCurrentTextColor());
        assertEquals(accent, row(inbox.msg_list, "گالری آنلاین", R.id.msg_title).getCurrentTextColor());

        // A server list that became empty empties the table, so the inbox shows its empty view.
        server.clearMessages();
        networkChanges();
        waitFor("the emptied table", () -> new Database(context).loadAllMessages().isEmpty());
        assertEquals(View.VISIBLE, openInbox(main).msg_empty.getVisibility());
    }

    @Test
    public void databaseKeepsOneRowPerIdAndCountsUnread() {
        // Database is opened on the application context, and its table starts empty here, as the
        // assertion checks.
        Database db = new Database(context);
        assertTrue(db.loadAllMessages().isEmpty());
        MessageModel m = new MessageModel();
        m.id = 7;
        m.title = "old";
        db.saveMessage(m);
        m.title = "new";
        // Saving id 7 a second time replaces the row, so the later title "new" is the one stored.
        db.saveMessage(m);
        m.id = 8;
        db.saveMessage(m);
        assertEquals(2, db.loadAllMessages().size());
        assertEquals("new", db.loadMessage(7).title);
        // Both rows are unread after a plain save.
        assertEquals(2, db.countUnreadMessages());
        // Re-saving with read set to 1 marks the row read in place, so the row count stays 2 while
        // the unread count drops to 1.
        db.saveMessageWithRead(db.loadMessage(7), 1);
        assertEquals(1, db.loadMessage(7).read);
        assertEquals(2, db.loadAllMessages().size());
        assertEquals(1, db.countUnreadMessages());
        // An id with no row returns null rather than throwing.
        assertNull(db.loadMessage(9));
    }

    @Test
    public void failedOrOfflineFetchLeavesTheTableAlone() {
        Database db = new Database(context);
        MessageModel m = new MessageModel();
        m.id = 5;
        db.saveMessage(m);
        // A response with status false and an error message stands for a failed fetch.
        JsonObject failed = JsonParser.parseString("{\"status\": false, \"error\": \"down\"}").getAsJsonObject();
        // The activity is built without setup(), so onCreate never runs and only saveMessages is
        // used.
        Robolectric.buildActivity(MainActivity.class).get().saveMessages(context, failed);
        new NetworkChangeReceiver().handleResponse(context, failed);
        assertEquals(5, db.loadAllMessages().get(0).id);
        assertEquals(1, db.loadAllMessages().size());

        // A network that is not connected: the receiver runs ("ok") but skips the fetch branch,
        // which would log the network type first.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state DISCONNECTED, type WIFI, subtype 0, available true and
        // state DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        networkChanges();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkChangeReceiver")) {
            logs.add(item.msg);
        }
        // Only the receiver's "ok" entry is logged under its tag, so the fetch branch, which logs
        // first, did not run.
        assertEquals(Arrays.asList("ok"), logs);
    }
}
