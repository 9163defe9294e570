/*
 * A menu for one competition test. It reads test_pk from the launching intent, falling back to 0,
 * and forwards it unchanged as the test_pk extra. The score card, comparison or analysis screen
 * opens, depending on which view is tapped. The up button leaves the screen, and other menu items
 * go to the base class.
 */
package com.renrira.ssms.competition;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class CompetitionTestOptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_options);

        View scoreCardView = findViewById(R.id.score_card_view);
        View compareView = findViewById(R.id.compare_yourself_view);
        // The id is read once here and captured by all three click lambdas, so every target screen
        // receives the same value.
        long testPk = getIntent().getLongExtra("test_pk", 0);

        scoreCardView.setOnClickListener(v -> {
            Intent intent = new Intent(this, CompetitionTestScoreCardActivity.class);
            intent.putExtra("test_pk", testPk);
            startActivity(intent);
        });

        compareView.setOnClickListener(v -> {
            Intent intent = new Intent(this, CompetitionTestCompareResultActivity.class);
            intent.putExtra("test_pk", testPk);
            startActivity(intent);
        });

        View testAnalysisView = findViewById(R.id.test_analysis_view);
        testAnalysisView.setOnClickListener(v -> {
            Intent intent = new Intent(this, CompetitionTestTestAnalysisActivity.class);
            intent.putExtra("test_pk", testPk);
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
