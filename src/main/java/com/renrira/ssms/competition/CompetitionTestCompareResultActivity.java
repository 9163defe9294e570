/*
 * Compares the user's result in one competition test with other students. onCreate reads the
 * test_pk extra, requests the comparison with the user's token and passes the result to
 * updateView. updateView fills the user's header and own card, blanks a topper detail panel, and
 * rebuilds a row of topper tiles, one per topper. The panel fields are shared between updateView,
 * which binds them, and the inner TopperClickListenerImpl, which writes the tapped topper's data
 * into them. Every photo is loaded through Glide with a default student placeholder.
 */
package com.renrira.ssms.competition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.competition.model.CompetitionTestComparison;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestCompareResultActivity extends BaseActivity {

    /**
     * These panel fields are bound in updateView and later written by TopperClickListenerImpl.
     * They stay null until the first successful response, and no tile exists to tap before then.
     */
    private ImageView topperImageView;
    private TextView topperRankView;
    private TextView topperClassView;
    private TextView topperPerView;
    private TextView topperMarksView;
    private TextView topperName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_compare_result);

        // This falls back to 0 when the launching intent carries no test_pk extra.
        long testPk = getIntent().getLongExtra("test_pk", 0);

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.compareCompetitionTestResult("mobile",
                user.getToken(), testPk);
        // Each of the three callback paths hides the progress indicator; the failure paths show
        // nothing else.
        call.enqueue(new CallbackHandlerImpl<CompetitionTestComparison>(this, true, true, CompetitionTestComparison.class) {

            @Override
            protected void success(CompetitionTestComparison competitionTestComparison) {
                showProgress(false);
                updateView(competitionTestComparison);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }
        });
    }

    private void updateView(CompetitionTestComparison competitionTestComparison) {
        ImageView imageView = findViewById(R.id.image);
        TextView rank = findViewById(R.id.rank);
        TextView avg = findViewById(R.id.avg_marks);
        TextView totalStudents = findViewById(R.id.total_students);

        ImageView myImageView = findViewById(R.id.my_image);
        TextView myRank = findViewById(R.id.my_rank);
        TextView myClass = findViewById(R.id.my_class);
        TextView myPer = findViewById(R.id.my_per);
        TextView myMarks = findViewById(R.id.my_marks);
        View topperIcon = findViewById(R.id.topper_icon);

        topperImageView = findViewById(R.id.topper_image);
        topperRankView = findViewById(R.id.topper_rank);
        topperClassView = findViewById(R.id.topper_class);
        topperPerView = findViewById(R.id.topper_per);
        topperMarksView = findViewById(R.id.topper_marks);
        topperName = findViewById(R.id.topper_name);

        User user = Util.getUser(this);

        // The header image and the user's own card both show the stored user's photo, not an image
        // from the response.
        Glide.with(getApplicationContext())
                .load(user.getPhoto())
                .placeholder(R.drawable.default_student)
                .into(imageView);

        // For example, rank 3 reads "RANK 3" in the header and plain "3" on the user's own card.
        rank.setText(String.format("RANK %s", competitionTestComparison.getRank()));
        avg.setText(competitionTestComparison.getAvg());
        totalStudents.setText(competitionTestComparison.getTotal_students());

        Glide.with(getApplicationContext())
                .load(user.getPhoto())
                .placeholder(R.drawable.default_student)
                .into(myImageView);

        myRank.setText(String.valueOf(competitionTestComparison.getRank()));
        myClass.setText(competitionTestComparison.getBatch());
        myPer.setText(competitionTestComparison.getPer());
        myMarks.setText(competitionTestComparison.getMarks());

        // The topper icon on the user's card appears only at rank 1. Otherwise it is GONE, so it
        // takes no space.
        topperIcon.setVisibility(competitionTestComparison.getRank() == 1 ? View.VISIBLE : View.GONE);

        // Clearing cancels any pending Glide load into the panel image and empties it. Together
        // with the blanked texts, this stops an earlier selection from lingering after a refresh.
        Glide.with(getApplicationContext()).clear(topperImageView);
        topperClassView.setText("");
        topperRankView.setText("");
        topperMarksView.setText("");
        topperPerView.setText("");
        topperName.setText("");

        LinearLayout topperList = findViewById(R.id.topper_list);
        // Old tiles are removed first so that a repeated call does not add duplicates.
        topperList.removeAllViews();

        // One tile is added per topper, in the order the response lists them. An empty toppers
        // array leaves the row empty.
        for (CompetitionTestComparison.TopperStudent topperStudent : competitionTestComparison.getToppers()) {
            // The parent is passed so the XML layout params apply, but with attachToRoot false;
            // the child is attached once, by addView at the end of the loop.
            View child = LayoutInflater.from(this).inflate(R.layout.layout_topper_icon, topperList, false);

            ImageView topperImage = child.findViewById(R.id.topper_image);
            TextView topperRank = child.findViewById(R.id.topper_rank);
            View topperIcon1 = child.findViewById(R.id.topper_icon);

            Glide.with(getApplicationContext())
                    .load(topperStudent.getImage())
                    .placeholder(R.drawable.default_student)
                    .into(topperImage);

            topperRank.setText(String.format("RANK %s", topperStudent.getRank()));
            // Unlike the user's own icon, non-first tiles use INVISIBLE, which keeps the icon's
            // space so all tiles stay the same size.
            topperIcon1.setVisibility(topperStudent.getRank() == 1 ? View.VISIBLE : View.INVISIBLE);

            // Each tile gets its own listener that captures its own topper, so a tap shows that
            // student's details.
            child.setOnClickListener(new TopperClickListenerImpl(topperStudent));

            topperList.addView(child);
        }
    }

    /**
     * It is an inner, non-static class so that onClick can write the activity's topper panel
     * fields directly.
     */
    private class TopperClickListenerImpl implements View.OnClickListener {

        private final CompetitionTestComparison.TopperStudent topperStudent;

        TopperClickListenerImpl(CompetitionTestComparison.TopperStudent topperStudent) {
            this.topperStudent = topperStudent;
        }

        @Override
        public void onClick(View v) {
            topperClassView.setText(topperStudent.getBatch());
            topperRankView.setText(String.valueOf(topperStudent.getRank()));
            topperMarksView.setText(topperStudent.getMarks());
            topperPerView.setText(topperStudent.getPer());
            topperName.setText(topperStudent.getName());
            // Clearing first cancels a load still running from an earlier tap, so a slow earlier
            // image cannot land after this one.
            Glide.with(getApplicationContext()).clear(topperImageView);
            Glide.with(getApplicationContext())
                    .load(topperStudent.getImage())
                    .placeholder(R.drawable.default_student)
                    .into(topperImageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button goes back and finishes this screen. Any other menu item is left to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
