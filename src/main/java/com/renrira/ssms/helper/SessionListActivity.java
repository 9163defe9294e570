/*
 * Lists the stored user's sessions in a vertical list with dividers, giving the adapter the user
 * and the pk of the current session along with the list. The toolbar's home button leaves the
 * screen.
 */
package com.renrira.ssms.helper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.SessionListAdapter;
import com.renrira.ssms.model.Session;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

public class SessionListActivity extends BaseActivity {

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        setupToolbar("Sessions", null, true);

        RecyclerView sessionsRecyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        sessionsRecyclerView.setLayoutManager(layoutManager);
        sessionsRecyclerView.setHasFixedSize(true);
        sessionsRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A stored user must exist here, because its sessions and session pk are read without a
        // null check.
        User user = Util.getUser(this);
        List<Session> sessions = user.getSessions();
        // The session list is handed to the adapter as returned by the user, along with the
        // current session pk.
        SessionListAdapter adapter = new SessionListAdapter(this, sessions, user, user.getSession_pk());

        sessionsRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, enabled by the setupToolbar call above.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // finish runs even when back handling leaves the activity open, so the up arrow always
            // closes this screen.
            finish();
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
