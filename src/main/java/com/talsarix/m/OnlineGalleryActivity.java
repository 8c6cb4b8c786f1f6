/*
 * Shows a paged grid of image URLs fetched from the server and lets the user pick one. loadGallery
 * sends a JSON request with the action, limit and offset, wrapped in the form field "data",
 * through Ion. On success the callback passes the response to handleGalleryResponse, which appends
 * each returned "url" to the adapter. The limit and offset fields track paging, and the load-more
 * button moves offset forward. Tapping a cell closes the activity and posts a SelectEvent carrying
 * that URL on the default EventBus. initProgressDialog must run before loadGallery, because
 * loadGallery calls show on the dialog.
 */
package com.talsarix.m;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.talsarix.m.utils.ImageAdapter;
import com.talsarix.m.utils.SelectEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlineGalleryActivity extends AppCompatActivity {


    @BindView(R.id.galleyGrid)
    public GridView gallery;
    @BindView(R.id.load_more)
    public Button loadMore;


    /**
     * Holds the URLs from every page loaded so far. It is created in onCreate after the first
     * request has started, and handleGalleryResponse reads it only when the asynchronous callback
     * runs.
     */
    public ImageAdapter adapter;
    /**
     * limit is the page size and offset is the index of the first item of the most recently
     * requested page. Both the load-more button and the failure path in loadGallery change offset.
     */
    public int limit = 30, offset = 0;

    /**
     * Stays null until initProgressDialog runs. loadGallery and onDestroy call methods on it
     * without a null check.
     */
    public ProgressDialog progressDialog = null;


    /**
     * The parameters shadow the fields of the same name, so the callback below works with the
     * values passed in for this call.
     */
    public final void loadGallery(int limit, int offset) {
        JSONObject json = new JSONObject();
        // If a put throws, the stack trace is printed and the request is still sent with whatever
        // keys were already added.
        try {
            json.put("action", "getGallery");
            json.put("limit", limit);
            json.put("offset", offset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The dialog cannot be cancelled, so it blocks the screen until the callback dismisses it.
        progressDialog.show();
        // The JSON travels as a string in the single body parameter "data", and the reply is
        // parsed as a Gson JsonObject.
        Ion.with(this).load(TypoGraphy.API_URL).setBodyParameter("data", json.toString()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (result != null) {
                    handleGalleryResponse(result);
                } else {
                    // On failure result is null and e carries the cause; the gallery is left
                    // unchanged, and the next tap asks for this page again.
                    e.printStackTrace();
                    Toast.makeText(OnlineGalleryActivity.this, R.string.toast_error, Toast.LENGTH_LONG).show();
                    // Example: with limit 30, a failed request for offset 30 sets offset back to
                    // 0, so the next tap computes 30 again.
                    OnlineGalleryActivity.this.offset = offset - limit;
                }
            }
        });
    }

    /**
     * Expects a boolean "status". When it is false, the "error" string is logged; when it is true,
     * "data" must be an array of objects that each have "url". If any of these keys is missing,
     * get returns null and the call on it throws.
     */
    public final void handleGalleryResponse(JsonObject result) {
        if (!result.get("status").getAsBoolean()) {
            Log.d("Online Gallery", result.get("error").getAsString());
        } else {
            Log.d("Online Gallery : ", result.get("data").getAsJsonArray().toString());
            JsonArray array = result.get("data").getAsJsonArray();
            // An empty page means nothing is left to fetch. offset is not rolled back here, so
            // later taps keep moving it forward by limit.
            if(array.size() == 0){
                Toast.makeText(this , "مورد بیشتری برای دریافت نیست" , Toast.LENGTH_LONG).show();
            }else {

                // URLs are appended in server order after the existing items. A single
                // notifyDataSetChanged after the loop redraws the grid once.
                for (int i = 0; i < array.size(); i++) {
                    JsonObject obj = array.get(i).getAsJsonObject();
                    adapter.add(obj.get("url").getAsString());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reuses the existing dialog if there is one and applies the same settings to it again.
     */
    public final void initProgressDialog() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("در حال دریافت اطلاعات");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_gallery);

        ButterKnife.bind(this);
        initProgressDialog();
        // The request starts before adapter is assigned below. The response is handled only later,
        // in the callback.
        loadGallery(limit, offset);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("گالری آنلاین پس زمینه");
            actionBar.setDisplayHomeAsUpEnabled(true); // Enable the Up button
        }

        // Column count is the screen width in dp divided by 120, with a minimum of 2. Example:
        // 1080 px at density 3.0 gives 360 dp, which gives 3 columns; 200 dp gives 1, which is
        // raised to 2.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dpWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        dpWidth = dpWidth / 120;
        if (dpWidth == 0 || dpWidth == 1) {
            dpWidth = 2;
        }

        adapter = new ImageAdapter(this, new ArrayList<String>());
        gallery.setAdapter(adapter);

        gallery.setNumColumns(dpWidth);
        // Only logs whether the last visible cell has reached the end of the list. New pages are
        // requested through the load-more button.
        gallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 cells visible from index 20 out of 30 items, 20 + 10 >= 30
                // counts as the end.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    Log.d("scroll", "end");
                    if (adapter.getCount() <= 0)
                        return;
                    Log.d("scroll", "start");
                } else
                    Log.d("scroll", "no end");

            }
        });
        // Each item is a URL string. finish only schedules the close, so the event is still posted
        // afterwards.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SelectEvent event = new SelectEvent();
                event.name = (String) adapter.getItem(position);
                finish();
                EventBus.getDefault().post(event);
            }
        });

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves offset by limit: 0, then 30, then 60 with limit 30.
                offset = limit + offset;
                loadGallery(limit, offset);
            }
        });
    }


    /**
     * Dismisses the dialog if a request is still running, so it does not outlive the activity's
     * window.
     */
    @Override
    public void onDestroy() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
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
