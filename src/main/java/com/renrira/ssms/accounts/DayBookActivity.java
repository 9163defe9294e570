/*
 * Day Book: every voucher of a period with its debit and credit lines, a page at a time (see AccountBookActivity), listed by DayBookListAdapter. The "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.DayBookListAdapter;
import com.renrira.ssms.model.DayBookTransaction;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class DayBookActivity extends AccountBookActivity<DayBookTransaction> {

    @Override
    protected int getLayout() {
        return R.layout.activity_day_book;
    }

    @Override
    protected String getScreenTitle() {
        return "Day Book";
    }

    @Override
    protected String getBook() {
        return "day_book";
    }

    @Override
    protected Class<DayBookTransaction[]> getRowsType() {
        return DayBookTransaction[].class;
    }

    @Override
    protected AbstractRecyclerViewFooterAdapter<DayBookTransaction> createAdapter(RecyclerView recyclerView, List<DayBookTransaction> rows,
                                                                  OnLoadMoreListener onLoadMoreListener) {
        return new DayBookListAdapter(this, recyclerView, rows, onLoadMoreListener);
    }

    @Override
    protected String getSummary(JsonObject book) {
        return String.format("Debit: %s   Credit: %s", Util.formatRupee(this, book.get("debit_total").getAsString()),
                Util.formatRupee(this, book.get("credit_total").getAsString()));
    }
}
