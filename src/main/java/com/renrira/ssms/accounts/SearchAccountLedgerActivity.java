/*
 * Account ledger search (menu "Account Ledger"): the accounts (rest/finance/accounts) under sticky
 * headers of their account group, listed by AccountLedgerListAdapter, narrowed by the text typed in
 * the search field under the toolbar. A tapped account opens its ledger in AccountLedgerDetailActivity; the
 * toolbar's title opens AccountListActivity ("Select Account") over the accounts found, and the
 * selected_account it returns opens the same way. The "menu_name" extra overrides the title.
 */
package com.renrira.ssms.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.AccountLedgerListAdapter;
import com.renrira.ssms.accounts.model.Account;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Only the latest request's answer is shown, and the accounts array and the adapter are always
 * replaced together.
 */
public class SearchAccountLedgerActivity extends BaseActivity {

    /**
     * Request code for the account picker, checked in onActivityResult so that only that picker's
     * result opens a ledger.
     */
    private static final int REQUEST_SELECT_ACCOUNT = 1;
    private StickyListHeadersListView listView;
    /**
     * Starts as an empty array, not null, so the toolbar click can serialise it before the first
     * answer arrives. It holds the same accounts, in the same order, as the list's adapter, so a
     * clicked position picks the account that row shows.
     */
    private Account[] accounts = new Account[0];
    /**
     * The request sent last. Answers to older requests are dropped, so a slow answer for an
     * earlier search text cannot replace the list for newer text.
     */
    private Call<ZResponse> latestCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_account_ledger);
        setupGenericToolbar("Account Ledger");

        listView = findViewById(R.id.list);
        // The position indexes the accounts array; this holds only because accounts and the
        // adapter are set from the same array in fetchData.
        listView.setOnItemClickListener((parent, view, position, id) -> openLedger(accounts[position]));

        EditText searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, sends a new request with the trimmed text. A
                // cleared field sends an empty string, whereas the first load sends null.
                fetchData(s.toString().trim());
            }
        });

        findViewById(R.id.toolbar_layout).setOnClickListener(v -> {
            Intent intent = new Intent(this, AccountListActivity.class);
            // The picker gets the accounts of the last answered search as JSON; before any answer
            // this is an empty JSON array.
            intent.putExtra("accounts", new Gson().toJson(accounts));
            startActivityForResult(intent, REQUEST_SELECT_ACCOUNT);
        });

        // The first load sends no search text.
        fetchData(null);
    }

    private void fetchData(String searchText) {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).accounts("mobile", user.getToken(), searchText);
        latestCall = call;
        // Both failure handlers are empty, so after a failed request the list and the accounts
        // array stay as they were.
        call.enqueue(new CallbackHandlerImpl<Account[]>(this, true, true, Account[].class) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }

            @Override
            protected void success(Account[] found) {
                // Compares references: call is the request this callback belongs to. If the user
                // typed again since, latestCall is a newer request, so this answer is ignored. For
                // example, after typing "ca" then "cas", a late answer for "ca" does not overwrite
                // "cas".
                if (call != latestCall) {
                    return;
                }
                accounts = found;
                listView.setAdapter(new AccountLedgerListAdapter(SearchAccountLedgerActivity.this, Arrays.asList(found)));
            }
        });
    }

    private void openLedger(Account account) {
        Intent intent = new Intent(this, AccountLedgerDetailActivity.class);
        // The ledger screen gets the account's pk and name as extras.
        intent.putExtra("account_pk", account.getPk());
        intent.putExtra("account_name", account.getName());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or a result with no data, does nothing.
        if (requestCode == REQUEST_SELECT_ACCOUNT && resultCode == RESULT_OK && data != null) {
            // The picker sends the chosen account back as JSON; it is converted back to an Account
            // here, mirroring how the list was passed in.
            openLedger(Util.convert(data.getStringExtra("selected_account"), Account.class));
        }
    }
}
