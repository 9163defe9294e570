/*
 * Shows the logged-in user's branches in a vertical list. It reads the user from Util.getUser and
 * hands the branch list, the pk of the user's current branch and the user object to
 * BranchListAdapter.
 */
package com.renrira.ssms.helper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.BranchListAdapter;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

public class BranchListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_branch_list);

        boolean isBackNeeded = true;

        setupToolbar("Select Branch", null, isBackNeeded);

        RecyclerView rv = findViewById(R.id.list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(llm);
        // The RecyclerView is told its size does not depend on the adapter's contents.
        rv.setHasFixedSize(true);

        User user = Util.getUser(this);
        List<Branch> branches = user.getBranches();

        // The current branch's pk is passed so the adapter can distinguish it from the other
        // branches; user.getBranch() must be non-null here.
        BranchListAdapter branchListAdapter = new BranchListAdapter(this, branches,
                user.getBranch().getPk(), user);
        rv.setAdapter(branchListAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow runs the normal back handling and then calls finish.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
