/*
 * Shows the signed-in user's competition test summary. onCreate inflates the layout and binds the
 * summary text views and a horizontal list, and onPostCreate then calls fetchData. fetchData sends
 * the user's token to the summary endpoint. On success it hands the parsed CompetitionTestModel to
 * updateViewBy, which fills the text views and attaches a new CompetitionTestListAdapter over the
 * model's tests. Both failure paths show the error text in a short toast.
 */
package com.renrira.ssms.competition;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.competition.adapters.CompetitionTestListAdapter;
import com.renrira.ssms.competition.model.CompetitionTestModel;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView averagePercentage;
    private TextView highestPercentage;
    private TextView highestRank;
    private TextView totalTest;
    /**
     * These two are filled as "Out Of N" labels next to the rank and total-test counts.
     */
    private TextView rankOutOf;
    private TextView testOutOf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test);
        setupToolbar("Competition Test", null, true);

        recyclerView = findViewById(R.id.test_recycler_view);
        averagePercentage = findViewById(R.id.average_percentage);
        highestPercentage = findViewById(R.id.highest_percentage);
        highestRank = findViewById(R.id.highest_rank);
        totalTest = findViewById(R.id.total_test);
        rankOutOf = findViewById(R.id.highest_rank_out_of);
        testOutOf = findViewById(R.id.total_test_out_of);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the per-test cards scroll sideways instead of down.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // This tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the list container.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fetching here runs after onCreate has bound every view field, so updateViewBy never sees
        // unbound views. The fetch repeats each time the activity is recreated.
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.competitionTestSummary("mobile", user.getToken());
        // The progress indicator is shown before the call, and each callback path below hides it
        // again.
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<CompetitionTestModel>(this, false, true, CompetitionTestModel.class) {

            @Override
            protected void success(CompetitionTestModel competitionTestModel) {
                showProgress(false);
                // The notification status is updated on every successful response, even when the
                // parsed model is null.
                NotificationHelper.updateNotificationStatus(CompetitionTestActivity.this, "CompetitionTest");
                // A null model skips the view update, which leaves the layout's default texts and
                // an empty list.
                if (competitionTestModel != null) {
                    updateViewBy(competitionTestModel);
                }
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                Toast.makeText(CompetitionTestActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                Toast.makeText(CompetitionTestActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateViewBy(CompetitionTestModel competitionTestModel) {
        // "%s%%" appends a literal percent sign, so an average of 64.5 is shown as "64.5%".
        averagePercentage.setText(String.format("%s%%", competitionTestModel.getAverage_percentage()));
        highestPercentage.setText(String.format("%s%%", competitionTestModel.getHighest_percentage()));
        highestRank.setText(competitionTestModel.getHighest_rank());
        totalTest.setText(competitionTestModel.getTotal_test());
        // For example, a rank_out_of of 120 is shown as "Out Of 120"; the total-test label is
        // built the same way.
        rankOutOf.setText(String.format("Out Of %s", competitionTestModel.getRank_out_of()));
        testOutOf.setText(String.format("Out Of %s", competitionTestModel.getTotal_test_out_of()));
        // Each call builds a new adapter and replaces any earlier one. Arrays.asList wraps the
        // tests array as a fixed-size list.
        CompetitionTestListAdapter mAdapter = new CompetitionTestListAdapter(this, Arrays.asList(
                competitionTestModel.getTests()));
        recyclerView.setAdapter(mAdapter);

    }
}
