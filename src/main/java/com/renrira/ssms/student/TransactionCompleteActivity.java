/*
 * Shows the details of a completed transaction passed in as three string extras: "txn_id",
 * "amount" and "txn_date". Each extra drives one row. A null or empty value hides the row with
 * GONE, and any other value makes the row visible and puts the text in it. The toolbar's done
 * action closes the screen.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.R;

public class TransactionCompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_complete);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set on the toolbar before it becomes the support action bar.
        toolbar.setTitle("Transaction Details");
        setSupportActionBar(toolbar);

        TextView transaction_id = (TextView) findViewById(R.id.transaction_id);
        TextView amount = (TextView) findViewById(R.id.amount);
        TextView date = (TextView) findViewById(R.id.date);

        View txn_view = findViewById(R.id.txn_view);
        View amount_view = findViewById(R.id.amount_view);
        View date_view = findViewById(R.id.date_view);

        // getStringExtra returns null for a missing key, and the checks below treat that the same
        // as an empty string.
        final String txn_id = getIntent().getStringExtra("txn_id");
        final String amount_string = getIntent().getStringExtra("amount");
        final String txn_date = getIntent().getStringExtra("txn_date");

        // For example, an empty txn_id removes its whole row from the layout, while a value such
        // as "T1" shows the row with that text.
        if (txn_id == null || txn_id.isEmpty()) {
            txn_view.setVisibility(View.GONE);
        } else {
            txn_view.setVisibility(View.VISIBLE);
            transaction_id.setText(txn_id);
        }

        if (amount_string == null || amount_string.isEmpty()) {
            amount_view.setVisibility(View.GONE);
        } else {
            amount_view.setVisibility(View.VISIBLE);
            amount.setText(amount_string);
        }

        if (txn_date == null || txn_date.isEmpty()) {
            date_view.setVisibility(View.GONE);
        } else {
            date_view.setVisibility(View.VISIBLE);
            date.setText(txn_date);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_menu, menu);
        MenuItem doneItem = menu.findItem(R.id.done);
        // Forces the done item to be visible, whatever the menu resource declares.
        doneItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done closes the activity, but the call still falls through to the superclass so other
        // items keep their default handling.
        if (item.getItemId() == R.id.done) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
