/*
 * Shows the user's report cards in a paged vertical list and downloads a chosen card as a PDF.
 * onCreate builds the list and an adapter whose load-more callback calls fetchData while
 * hasMoreData holds. onPostCreate loads the first page with a progress indicator. fetchData moves
 * page forward before the reply arrives and moves it back on failure. On success it drops the
 * adapter's null item, appends the cards and decides whether another page exists. getReportCardBy
 * adds the platform and token to the card's URL and hands it to DownloadFileAsync.
 */
package com.renrira.ssms.exam;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.ReportCard;
import com.renrira.ssms.exam.adapters.ReportCardAdapter;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ReportCardActivity extends BaseActivity {

    private ReportCardAdapter mAdapter;
    /**
     * Starting value only; onCreate sets the page size to 20 before any request is made.
     */
    int limit = 15;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);
        setupToolbar("Download Report Card", null, true);
        RecyclerView recyclerView = findViewById(R.id.report_card_lv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        // Page size shared by the offset in fetchData and the full-page test that sets
        // hasMoreData.
        limit = 20;
        page = 0;
        hasMoreData = true;
        // Load-more callback: it fetches the next page while more data is expected, otherwise it
        // just removes the null item.
        recyclerView.setAdapter(mAdapter = new ReportCardAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }));

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has assigned mAdapter, which the response callbacks need.
        fetchData(true);
    }

    /**
     * The card's name serves as file name and title, and its hash code is passed as a numeric
     * argument.
     */
    public void getReportCardBy(ReportCard reportCard) {
        DownloadFileAsync downloadFile = new DownloadFileAsync(
                this, reportCard.getName(),
                "application/pdf", reportCard.getName().hashCode(),
                reportCard.getPk(), "Report Card", reportCard.getName(),
                true, true
        );

        String url = reportCard.getUrl();
        // The parameters are joined with '&', so the card's URL must already carry a query string.
        String fullUrl = url + "&__platform__=mobile" + "&__token__=" + Util.getUser(this).getToken();
        downloadFile.execute(fullUrl);

    }

    private void fetchData(boolean showProgress) {

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // Offset is page * limit; with limit 20, the second call (page 1) asks for rows 20 to 39.
        Call<ZResponse> call = service.studentReportCards("mobile", user.getToken(), page * limit, limit);
        // Advanced before the reply, so both failure paths step it back and a retry asks for the
        // same offset.
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<ReportCard[]>(this, true, true, ReportCard[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(ReportCard[] reportCards) {
                if (showProgress) {
                    showProgress(false);
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(reportCards)));
                // A full page means more may follow: 20 cards with limit 20 gives true, 7 gives
                // false, and an exact multiple costs one extra empty request.
                hasMoreData = limit == reportCards.length;
            }
        });

    }
}
