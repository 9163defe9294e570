/*
 * Lists selectable accounts: the accounts extra, a JSON array string, is parsed into a Gson
 * JsonArray and handed to AccountListAdapter, which fills a vertical list.
 */
package com.renrira.ssms.accounts;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.AccountListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

public class AccountListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        setupToolbar("Select Account", null, true);

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Parsed once at creation; the adapter gets the JsonArray itself, and this screen adds no
        // sorting or filtering of its own.
        JsonArray accountList = Util.convert(getIntent().getStringExtra("accounts"), JsonArray.class);

        AccountListAdapter mAdapter = new AccountListAdapter(this, accountList);
        recyclerView.setAdapter(mAdapter);
    }
}
