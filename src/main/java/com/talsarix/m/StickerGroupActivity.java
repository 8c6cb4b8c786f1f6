/*
 * Lists sticker groups from a remote API in a grid and opens StickerViewActivity for a tapped
 * group. fetchGroups posts a JSON request with limit and offset through Ion and shows a blocking
 * spinner until the callback. On success, populateGroups appends each returned group to the
 * adapter. The load-more button moves the offset one page forward and fetches again, and a failed
 * fetch moves it back one page. onCreate creates the dialog before the first fetch, which needs
 * it, and creates the adapter that populateGroups appends to.
 */
package com.talsarix.m;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.talsarix.m.utils.StickerGroupAdapter;
import com.talsarix.m.utils.StickerGroupModel;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerGroupActivity extends AppCompatActivity {
    @BindView(R.id.imageGrid)
    public GridView gridView;

    @BindView(R.id.load_more)
    public Button loadMore;

    /**
     * offset is where the next requested page starts, and pageSize is how many groups one request
     * asks for; both are sent as limit and offset.
     */
    public int pageSize = 30;
    public int offset = 0;

    public StickerGroupAdapter adapter;
    public ProgressDialog progressDialog;

    /**
     * Sends {action, limit, offset} serialized as the single body parameter data, and reads the
     * reply as a JSON object.
     */
    public final void fetchGroups(int pageSize, int offset){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "getStickerGroup");
        jsonObject.addProperty("limit", pageSize);
        jsonObject.addProperty("offset", offset);
        progressDialog.show();
        Ion.with(this)
                .load(TypoGraphy.API_URL)
                .setBodyParameter("data", jsonObject.toString())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Only dismisses the dialog if it is still showing, so a dialog already
                        // closed is left alone.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // A null result means the request or the JSON parse failed, and the
                        // exception is printed.
                        if(result != null) {
                            populateGroups(result);
                        }else{
                            e.printStackTrace();
                            Toast.makeText(StickerGroupActivity.this, R.string.toast_error, Toast.LENGTH_LONG).show();
                            // Example: a tap moves the offset from 0 to 30, the fetch fails, and
                            // the offset returns to 0, so the next tap asks for 30 again.
                            StickerGroupActivity.this.offset = offset - pageSize;
                        }
                    }
                });
    }

    public final void populateGroups(JsonObject result){
        // When the status is false, the error is only logged and the list is left unchanged.
        if(result.get("status").getAsBoolean() == false){
            Log.d("SG", result.get("error").getAsString());
            return;
        }
        JsonArray jsonArray = result.get("data").getAsJsonArray();
        // An empty page shows a toast and appends nothing; the offset stays where the tap moved
        // it.
        if(jsonArray.size() == 0){
            Toast.makeText(StickerGroupActivity.this,"موارد بیشتری برای دریافت نیست", Toast.LENGTH_LONG).show();
            return;
        }
        for(int i = 0; i < jsonArray.size(); i++){
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            StickerGroupModel item = new StickerGroupModel();
            item.id = jsonObject.get("id").getAsInt();
            jsonObject.get("name").getAsString();
            item.thumbnailUrl = jsonObject.get("url").getAsString();
            // Groups are appended one by one, and a single notify after the loop refreshes the
            // grid once per page.
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reuses an existing dialog and only reapplies its settings, so calling this again does not
     * create a second dialog.
     */
    public final void initProgressDialog(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("در حال دریافت اطلاعات");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_group);

        ButterKnife.bind(this);

        initProgressDialog();

        fetchGroups(pageSize, offset);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("استیکر");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts the screen width to dp and fits one column per 110 dp, truncated. Example: 360
        // dp gives 3 columns, and 200 dp gives 1, which is raised to 2.
        int columns = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 110);
        if(columns ==0 || columns == 1){
            columns = 2;
        }

        adapter = new StickerGroupAdapter(this, new ArrayList<StickerGroupModel>());


        gridView.setAdapter(adapter);
        gridView.setNumColumns(columns);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The sum reaching the total means the last item is on screen; this listener only
                // logs and does not fetch.
                if((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    Log.d("scroll", "end");
                    if(adapter.getCount() <= 0){
                        return;
                    }
                }
                Log.d("scroll", "no end");
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the group id as extra gid and finishes this activity, so going back from
                // the viewer does not return to this list.
                Intent intent = new Intent(StickerGroupActivity.this, StickerViewActivity.class);
                intent.putExtra("gid", ((StickerGroupModel) adapter.getItem(position)).id);
                startActivity(intent);
                finish();
            }
        });

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the offset forward by pageSize, so 0 becomes 30 and then 60.
                offset = pageSize + offset;
                fetchGroups(pageSize, offset);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes the list, the same as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
