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
import com.talsarix.m.utils.SelectEvent;
import com.talsarix.m.utils.StickerViewAdapter;
import com.talsarix.m.utils.StickerViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the stickers of the group in the extra "gid", page by page from the API. Tapping one hands
 * its image URL to the editor as a selected SelectEvent and closes this screen.
 */
public class StickerViewActivity extends AppCompatActivity {
    @BindView(R.id.imageGrid)
    public GridView gridView;

    @BindView(R.id.load_more)
    public Button loadMore;

    public int groupId;
    public int pageSize = 30;
    public int offset = 0;

    public StickerViewAdapter adapter;
    public ProgressDialog progressDialog;

    /**
     * Sends a getSticker request for groupId with limit and offset as JSON in the "data" field.
     */
    public final void fetchStickers(int pageSize, int offset) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "getSticker");
        jsonObject.addProperty("gid", groupId);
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
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (result != null) {
                            populateStickers(result);
                        } else {
                            e.printStackTrace();
                            Toast.makeText(StickerViewActivity.this, R.string.toast_error, Toast.LENGTH_LONG).show();
                            StickerViewActivity.this.offset = offset - pageSize;
                        }
                    }
                });
    }

    public final void populateStickers(JsonObject result) {
        if (!result.get("status").getAsBoolean()) {
            Log.d("SV", result.get("error").getAsString());
            return;
        }
        JsonArray jsonArray = result.get("data").getAsJsonArray();
        if (jsonArray.size() == 0) {
            Toast.makeText(StickerViewActivity.this, "موارد بیشتری برای دریافت نیست", Toast.LENGTH_LONG).show();
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            StickerViewModel item = new StickerViewModel();
            item.imageUrl = jsonArray.get(i).getAsJsonObject().get("url").getAsString();
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public final void initProgressDialog() {
        if (progressDialog == null) {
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
        setContentView(R.layout.activity_sticker_view);

        ButterKnife.bind(this);

        groupId = getIntent().getIntExtra("gid", 0);
        initProgressDialog();
        adapter = new StickerViewAdapter(this, new ArrayList<StickerViewModel>());
        fetchStickers(pageSize, offset);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("استیکر");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int columns = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 110);
        if (columns == 0 || columns == 1) {
            columns = 2;
        }
        gridView.setAdapter(adapter);
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectEvent event = new SelectEvent();
                event.selected = true;
                event.name = ((StickerViewModel) adapter.getItem(position)).imageUrl;
                finish();
                EventBus.getDefault().post(event);
            }
        });

        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset = pageSize + offset;
                fetchStickers(pageSize, offset);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
