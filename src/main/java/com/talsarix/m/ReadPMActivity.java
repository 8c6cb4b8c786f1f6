/*
 * Displays one locally stored message, chosen by the int "id" extra of the launching intent and
 * loaded from Database. populateViews fills the views, marks the message read in the database and
 * reports the view to the server. It also wires the like button, which sends a setLikedMessage
 * request, and the optional link button. Both server requests send the message id and the device
 * serial, and their responses are ignored. onCreate must bind the views and create database before
 * it calls populateViews.
 */
package com.talsarix.m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.talsarix.m.utils.Database;
import com.talsarix.m.utils.MessageModel;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReadPMActivity extends AppCompatActivity {


    /**
     * Created in onCreate before loadMessage and populateViews use it.
     */
    public Database database;
    @BindView(R.id.msg_title)
    public TextView title;
    @BindView(R.id.msg_like_btn)
    public ImageView likeBtn;
    @BindView(R.id.msg_like_count)
    public TextView likeCount;
    @BindView(R.id.msg_view_count)
    public TextView viewCount;
    @BindView(R.id.msg_img)
    public ImageView img;
    @BindView(R.id.msg_body)
    public TextView body;
    @BindView(R.id.msg_link)
    public Button link;
    @BindView(R.id.msg_date)
    public TextView date;

    /**
     * Loaded in onCreate. populateViews treats null or an id of -1 as no message.
     */
    public MessageModel message;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Returns early when there is no message, leaving the layout's default contents and sending no
     * requests.
     */
    public final void populateViews() {
        if (message == null) {
            return;
        }
        if (message.id == -1)
            return;
        title.setText(message.title);
        // Concatenating with an empty string turns the counts into text for setText.
        likeCount.setText("" + message.likes);
        viewCount.setText("" + message.views);
        body.setText(message.body);
        date.setText(message.createTime);
        // A blank linkTitle makes the button INVISIBLE, so it keeps its space in the layout
        // instead of being removed as GONE would.
        if (message.linkTitle.trim().length() == 0) {

            link.setVisibility(View.INVISIBLE);
        } else {
            link.setVisibility(View.VISIBLE);
            link.setText(message.linkTitle);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = message.link;

                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        }


        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears before the request is sent and no matter what result comes
                // back. Every tap sends another request.
                Toast.makeText(ReadPMActivity.this, "شما این پیام را لایک کردید", Toast.LENGTH_LONG).show();

                JSONObject json = new JSONObject();
                try {
                    json.put("action", "setLikedMessage");
                    json.put("id", message.id);
                    json.put("serial", Build.SERIAL);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The callback is empty, so neither the server's reply nor a failure has any
                // effect.
                Ion.with(ReadPMActivity.this).load(TypoGraphy.API_URL).setBodyParameter("data", json.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                    }
                });
            }
        });
        // Glide loads the image in the background and sets the bitmap on img once it is ready.
        Glide.with(this)
                .load(message.imageUrl)
                .asBitmap()
                .into(img);


        // Marks the message read both in memory and in the stored copy.
        if (message != null) {
            message.read = 1;
            database.saveMessageWithRead(message, 1);
        }


        // Each opening of the screen reports a view. The view count shown on screen is not updated
        // from the server.
        JSONObject json = new JSONObject();
        try {
            json.put("action", "setViewMessage");
            json.put("id", message.id);
            json.put("serial", Build.SERIAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Ion.with(this).load(TypoGraphy.API_URL).setBodyParameter("data", json.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pm);

        ButterKnife.bind(this);

        database = new Database(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("مشاهده پیام");
            actionBar.setDisplayHomeAsUpEnabled(true); // Enable the Up button
        }

        // getExtras returns null when the intent has no extras. getInt returns 0 when the "id" key
        // is absent.
        Bundle b = this.getIntent().getExtras();
        int msg_id = b.getInt("id");

        message = database.loadMessage(msg_id);
        populateViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: // Back to previous page
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
