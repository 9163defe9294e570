/*
 * Bank Book: the deposits into and withdrawals from the bank accounts of a period with the running balance, a page at a time (see AccountBookActivity), listed by CashBankBookListAdapter. The "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.CashBankBookListAdapter;
import com.renrira.ssms.model.CashBankTransaction;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class BankBookActivity extends AccountBookActivity<CashBankTransaction> {

    @Override
    protected int getLayout() {
        return R.layout.activity_bank_book;
    }

    @Override
    protected String getScreenTitle() {
        return "Bank Book";
    }

    @Override
    protected String getBook() {
        return "bank_book";
    }

    @Override
    protected Class<CashBankTransaction[]> getRowsType() {
        return CashBankTransaction[].class;
    }

    @Override
    protected AbstractRecyclerViewFooterAdapter<CashBankTransaction> createAdapter(RecyclerView recyclerView, List<CashBankTransaction> rows,
                                                                  OnLoadMoreListener onLoadMoreListener) {
        return new CashBankBookListAdapter(this, recyclerView, rows, onLoadMoreListener);
    }

    @Override
    protected String getSummary(JsonObject book) {
        return String.format("Opening: %s   Closing: %s", Util.formatRupee(this, book.get("opening_balance").getAsString()),
                Util.formatRupee(this, book.get("closing_balance").getAsString()));
    }
}
