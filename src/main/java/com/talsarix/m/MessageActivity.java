/*
 * Screen that lists the messages stored in the local database. onCreate inflates the layout, binds
 * the views, registers with the event bus and attaches an empty adapter. Each onResume then
 * rebuilds the adapter's contents from the database and shows or hides the empty-state view. A
 * ReadEvent posted on the bus opens ReadPMActivity for the message id it carries, and the
 * subscription is dropped in onDestroy.
 */
package com.talsarix.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsarix.m.utils.Database;
import com.talsarix.m.utils.MessageAdapter;
import com.talsarix.m.utils.MessageModel;
import com.talsarix.m.utils.ReadEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MessageActivity extends AppCompatActivity {

    /**
     * Created in onCreate; refreshMessages relies on it, which works because onResume always
     * follows onCreate in the activity lifecycle.
     */
    public Database database;

    @BindView(R.id.msg_list)
    public ListView msg_list;
    public MessageAdapter adapter;

    @BindView(R.id.msg_empty)
    public LinearLayout msg_empty;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reloads from the database each time. On an empty result it clears the list, shows the empty
     * view and returns early.
     */
    public final void refreshMessages() {
        ArrayList<MessageModel> models = database.loadAllMessages();
        if(models.size() == 0) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            msg_empty.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE rather than GONE keeps the empty view's space in the layout while the list is
        // shown.
        msg_empty.setVisibility(View.INVISIBLE);
        adapter.clear();
        for (int i = 0; i < models.size(); i++) {
            adapter.add(models.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Must follow setContentView, since binding looks the views up in the inflated layout and
        // throws if msg_list or msg_empty is missing.
        ButterKnife.bind(this);
        // Matched by unregister in onDestroy. Without that, the bus would keep the activity and
        // keep delivering events to it after it closes.
        EventBus.getDefault().register(this);
        database = new Database(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("اعلان ها");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new MessageAdapter(this, new ArrayList<MessageModel>());
        msg_list.setAdapter(adapter);
        msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * MAIN delivery runs this on the UI thread whatever thread posted the event. The message id
     * reaches ReadPMActivity as the extra named id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreClicked(ReadEvent event) {
        Intent intent = new Intent(this, ReadPMActivity.class);
        intent.putExtra("id", event.messageId);
        startActivity(intent);
    }
}
