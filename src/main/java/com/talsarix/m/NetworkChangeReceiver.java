/*
 * Refreshes the locally stored messages whenever a connectivity broadcast arrives while a network
 * is connected. onReceive starts an asynchronous Ion POST to TypoGraphy.API_URL that asks for up
 * to 100 messages from offset 0, and the callback passes any non-null response to handleResponse.
 * That method replaces every stored message with the server's list and carries over each message's
 * read flag from its previous copy. If any stored message is then unread, it posts a PmEvent and
 * shows a notification.
 */
package com.talsarix.m;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.talsarix.m.utils.Database;
import com.talsarix.m.utils.MessageModel;
import com.talsarix.m.utils.PmEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // before isConnected. A broadcast for a lost connection therefore triggers no fetch.
        if (ni != null && ni.isConnected()) {
            Log.d("NetworkChangeReceiver", ni.getTypeName());
            fetchMessages(context);
        }
        Log.d("NetworkChangeReceiver", "ok");
    }

    /**
     * Linear search by id that returns the read value of the old copy, or 0 when the id is new.
     * For example, with old ids 5 (read 1) and 7 (read 0), incoming id 5 gets 1 and incoming id 9
     * gets 0.
     */
    public final int findLocalStatus(ArrayList<MessageModel> models, MessageModel model) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).id == model.id) return models.get(i).read;
        }
        return 0;
    }

    public final void fetchMessages(final Context context) {
        JSONObject data = new JSONObject();
        // JSONObject.put declares a checked JSONException, hence the try. On failure the request
        // is still sent with whatever keys were already added.
        try {
            data.put("action", "getMessage");
            data.put("limit", 100);
            data.put("offset", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Ion.with(context)
                .load(TypoGraphy.API_URL)
                .setBodyParameter("data", data.toString())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    Log.d("NetworkChangeReceiver", result.toString());
                    handleResponse(context, result);
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void handleResponse(Context context, JsonObject result) {
        JsonElement status = result.get("status");
        // A false status leaves the database untouched.
        if (!status.getAsBoolean())
            return;
        JsonArray data = result.get("data").getAsJsonArray();
        Database database = new Database(context);

        // Old rows are read before deleteAllMessages so their read flags survive the wipe.
        // Reversing these two lines would mark every message unread.
        ArrayList<MessageModel> oldModels = database.loadAllMessages();
        database.deleteAllMessages();

        for (int i = 0; i < data.size(); i++) {
            JsonObject item = data.get(i).getAsJsonObject();
            MessageModel dto = new MessageModel();
            dto.id = item.get("id").getAsInt();
            dto.timeLife = item.get("time_life").getAsInt();
            dto.likes = item.get("like").getAsInt();
            dto.views = item.get("view").getAsInt();
            dto.read = 0;
            dto.title = item.get("title").getAsString();
            dto.body = item.get("body").getAsString();
            dto.link = item.get("link").getAsString();
            dto.linkTitle = item.get("link_title").getAsString();
            dto.imageUrl = item.get("image_url").getAsString();
            dto.createTime = item.get("create_time").getAsString();
            // Only ids present in the response are saved, so messages the server no longer returns
            // are dropped together with their read flags.
            dto.read = findLocalStatus(oldModels, dto);
            database.saveMessage(dto);
        }
        if (database.countUnreadMessages() > 0) {
            PmEvent event = new PmEvent();
            // messageId carries the unread count here, not a message id.
            event.messageId = database.countUnreadMessages();
            EventBus.getDefault().post(event);
            showNotification(context);
        }
    }

    public void showNotification(Context context) {
        // A fixed id means each new notification replaces the previous one instead of stacking.
        int NOTIFY_ID = 0; // ID of notification

        // Tapping the notification opens MainActivity. With request code 0 and flags 0, a matching
        // existing PendingIntent is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("واژه نگار");
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle("واژه نگار");
        mBuilder.setContentText("شما پیام جدید دارید");
        mBuilder.setContentIntent(contentIntent);
        // The notification is removed once the user taps it.
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        // Add vibration and sound
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFY_ID, notification);
    }
}
